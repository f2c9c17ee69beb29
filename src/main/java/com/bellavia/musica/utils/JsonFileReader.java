/*
 * Reads a whole file as UTF-8 text and parses it as a JSON object, returning null on a read or
 * parse failure.
 */
package com.bellavia.musica.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileReader {
	private String readFileText(String filePath){
		String texto = null;
		try {
			InputStream data = new FileInputStream(filePath);
			// The buffer is sized from available() and filled by a single read.
			int size = data.available();
			byte[] bytes = new byte[size];
			data.read(bytes);
			data.close();
			// Bytes are decoded as UTF-8 whatever the file's encoding.
			texto = new String(bytes, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return texto;
	}
	
	public JSONObject readJson(String filePath) {
		JSONObject json = null;
		String texto = readFileText(filePath);
		try {
			// A file that could not be read gives null, as malformed JSON does.
			if (texto != null)
				json = new JSONObject(texto);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
