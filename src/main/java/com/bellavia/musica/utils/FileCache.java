/*
 * Maps image urls to files in the app's cache directory, creating the directory if it is absent.
 */
package com.bellavia.musica.utils;

import android.content.Context;

import java.io.File;

/**
 * Classe para o gerenciamento do cache de imagens
 */
public class FileCache {
	 
    private File cacheDir;
 
    public FileCache(Context context){
        // Define o diretório para cache de fotos
    	cacheDir = context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }
     
    /**
     * Gera o arquivo de cache com nome baseado no hash da URL
     * @param url endereço da imagem
     * @return arquivo de cache correspondente
     */
    public File getCacheFile(String url){
        // The name is the decimal hash code, which may be negative. Two urls with equal hashes
        // share one file, and the file itself is not created here.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }
}
