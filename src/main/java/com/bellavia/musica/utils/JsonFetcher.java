/*
 * Downloads a url with an HTTP GET and parses the body as one JSON object. A non-200 status, a
 * missing body, or a network or parse failure each yields null. The client's connection manager is
 * shut down however the call ends.
 */
package com.bellavia.musica.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Faz o download do arquivo JSON e retorna o objeto
 */
public class JsonFetcher {

	/**
	 * Kept on the instance between calls; only json is reset at the start of fetch.
	 */
	HttpGet request = null;
	HttpResponse response = null;
	
	JSONObject json = null;
	
	// Usado para ler o Json
    private static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 4096);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // Line breaks are dropped; JSON treats them as whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // A read error returns the text gathered so far, which then goes on to the JSON parse.
            e.printStackTrace();
        }
        return sb.toString();
    }
    
    public JSONObject fetch(String uri, String objectName){
    	HttpClient client = new DefaultHttpClient();
    	// Nothing is kept from an earlier call on this fetcher.
    	json = null;
    	try{	
    	 request = new HttpGet(uri); 
         response = client.execute(request);
         if(response.getStatusLine().getStatusCode() == 200) {
             HttpEntity entity = response.getEntity();
             if (entity != null) {
              InputStream instream = entity.getContent();
              String result = readStream(instream);
              instream.close(); // fechar o inputStream
              json = new JSONObject(result);
             }
         } else {
              // For example, a 404 logs its status line and returns null.
              Log.e("JSONHANDLE", "" + response.getStatusLine());
         }
        
    	} catch (IOException e) {
    		e.printStackTrace();
    		json = null;
    	} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		} catch (Exception e){
			e.printStackTrace();
			json = null;
		} finally {
			client.getConnectionManager().shutdown();
		}
    	
        return json;
    } 
}
