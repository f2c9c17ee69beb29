/*
 * Posts a user suggestion as a form to a url given with each call, and reports success only when
 * the server's body is exactly 1. sendSuggestion stores the url in urlDestino before postSugestao
 * reads it, so the two must run in that order.
 */
package com.bellavia.musica.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class SuggestionSender {
	
	String urlDestino;
	
	public SuggestionSender(){
		
	}
	
	//Envia sugestões via HTTP.
	//Faz o envio via POST da sugestão do usuário no parâmetro paramSugestao.
	private Boolean postSugestao(String paramEmail, String paramSugestao, String paramNumAparelho) {
	    
	    Boolean result = false;
	    
	    HttpClient httpClient = new DefaultHttpClient();
	
	    HttpPost httpPost = new HttpPost(urlDestino); 
	
	    try {
	        //Monta os parâmetros do POST.
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("email", paramEmail));
	        // The device number is prefixed with no separator, so 42 and Olá are sent as 42Olá.
	        nameValuePairs.add(new BasicNameValuePair("suggestion", paramNumAparelho + paramSugestao));

	
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
	        HttpResponse response = httpClient.execute(httpPost);
	        String respostaServidor = EntityUtils.toString(response.getEntity());
	
	        // Any other body, including 1 followed by a newline, counts as failure.
	        if (respostaServidor.equals("1")) {
	            result = true;
	        }
	        
	    } catch (IOException e) {
	        // Only I/O failures map to false; other runtime exceptions reach the caller.
	        result = false;
	    }
	
	    return result;
	}
	
	public Boolean sendSuggestion(String url, String paramEmail, String paramSugestao, String paramNumAparelho) throws JSONException, IOException {
		
		urlDestino = url;
		return postSugestao(paramEmail, paramSugestao, paramNumAparelho);
	}
}
