/*
 * Imports a zipped JSON dump on a background thread. startImport runs ImportTask, which extracts
 * the archive from the app's files folder and reads the extracted JSON. It then passes the text of
 * each array element to BaseDao.execute, reporting start, per-row progress and finish to the
 * SyncCallback under the tag SaveSql. The listener must be set before startImport for onStart to
 * be delivered.
 */
package com.bellavia.musica.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bellavia.musica.dao.BaseDao;
import com.bellavia.musica.listener.SyncCallback;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataImporter {
	
	private final Context context;
	String fileName;
	public SyncCallback listener;
	
	public DataImporter(final Context context, String filename){
		this.context = context;
		this.fileName = filename;
	}
	
	public void startImport(){
		// An AsyncTask instance runs only once, so each call builds a new task.
		new ImportTask().execute(new String[0]);
	}
	
	/**
	 * Adiciona um listener que será chamado nos eventos de ANTES, DURANTE e DEPOIS da execução
	 */
	public void setListener(SyncCallback listener){
		this.listener = listener;
	}
	
	/**
	 * Task que extrai o arquivo compactado e importa os dados
	 */
	class ImportTask extends AsyncTask {

		protected String importFile(String... args) {
			String path = context.getFilesDir().toString();
			
			File file = new File(path + "/" + fileName);
			ZipExtractor extractor = new ZipExtractor();
			
			if(file.exists()){
				// The leading slash joins the folder and the file name. The returned name is the
				// last entry extracted, so whatever entry comes last in the archive is what gets
				// read as the JSON.
				String jsonFilePath = extractor.extract(path, "/" + fileName);
				if(jsonFilePath == null){
					Log.e("Ezequiel", "Não foi possivel extrair o arquivo");
				}else{
					JsonFileReader fileReader = new JsonFileReader();
					JSONObject json = fileReader.readJson(path + "/" + jsonFilePath);
					// Um arquivo que não pôde ser lido não tem o que importar
					if(json == null){
						Log.e("Ezequiel", "Não foi possivel ler o arquivo");
						return "erro";
					}
					// Cria um objeto da classe BaseDao que é usada no fluxo de importação
					BaseDao dao = new BaseDao(context);
					// Pega cada um dos arrays de dados
					Iterator<String> it = json.keys();
					while(it.hasNext()){
						String arrayName = it.next();
						try {
							// Recupera o array
							JSONArray rows = json.getJSONArray(arrayName);
							// Itera dentro do array
							for(int i = 0; i < rows.length(); i++){
								// Roda a query correspondente a linha
								dao.execute(rows.get(i).toString());
								// Progress restarts at 0 for every array and stays below 100: four
								// rows report 0, 25, 50 and 75.
								publishProgress(new String[]{"" + i * 100 / rows.length()}); // Para demonstrar o progresso
							}
						} catch (JSONException e) {
							// A key whose value is not an array is skipped, and the loop moves on
							// to the next key.
							e.printStackTrace();
						}
					}
					// Quando a importação foi bem sucedida, remover os arquivos
					file.delete();
					new File(path + "/" + jsonFilePath).delete();
				}
			}
			
			// Also returned when the archive is missing or extraction fails, so only erro signals
			// an unreadable JSON file.
			return "acabou";
		}
		
		protected void handleResult(String result) {
			if(listener != null)
				listener.onFinish(result, "SaveSql");
		}
		
		protected void reportProgress(String... progress) {
			if(listener != null)
				listener.onProgress(progress[0], "SaveSql");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return importFile((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(listener != null)
				listener.onStart("SaveSql");
		}
		
		@Override
		protected void onProgressUpdate(Object[] progress) {
			reportProgress((String[])progress);
		}
		
	}
}
