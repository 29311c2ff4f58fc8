/*
 * Looks up one service in a whitespace-separated text table and keeps it as an ObjectServicio.
 * BuscarServicio reads the file at pathFile line by line, skips lines that do not contain the
 * name, and passes the others to fillObjectServicio until one parses. getServicio then returns the
 * object that was built.
 */
package com.mivaria.atr.filesreaders;

import com.mivaria.atr.objects.ObjectServicio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class ReadTableServicio {
	/**
	 * @uml.property  name="objServicio"
	 */
	private ObjectServicio objServicio = null;
	/**
	 * @uml.property  name="pathFile"
	 */
	private String pathFile;
	
	public ReadTableServicio(String _pathFile)	{
		pathFile=_pathFile;
	}
	
	/**
	 * Returns 0 when a line matched, 1000 when none did, 1005 on an I/O error and 1099 on any
	 * other exception, such as a non-numeric port; the reader is closed on every path.
	 */
	public int BuscarServicio(String nombreServicio){
        String strLine;
        boolean bServicio = false;
        try (BufferedReader inBuffer = new BufferedReader(new FileReader(this.pathFile))){
        	while(( strLine = inBuffer.readLine()) != null)        	{
        		if (strLine.indexOf(nombreServicio) == -1) { //No lo encontro, paso al siguiente
            			continue;
            	}
	       		// A line that holds the name only inside another field fails the token check, and
	       		// the search goes on.
	       		if ( fillObjectServicio(strLine,nombreServicio) != -1) {
	       			bServicio = true;
        			break;
	       		}
        	}       	
        	if (!bServicio) {
        		return 1000;
        	}
        }
        catch (IOException ex){
        	return 1005;
        }
        catch(Exception ex) {
            return 1099;
        }
        return 0;
	}

	/**
	 * Expects exactly seven tokens, in this order: service, server, port, trx, timeout, nivel and
	 * service type.
	 */
	private int fillObjectServicio(String strLine, String nombreServicio) {
		StringTokenizer strToken = new StringTokenizer(strLine);
        if (strToken.countTokens() != 7)
           return -1;
        // esto es opcional, solo para verificar parte del contenido
        String ServicioLeido = strToken.nextToken(); // leemos el nombre servicio
        if (ServicioLeido.compareToIgnoreCase(nombreServicio) != 0) {
        	return -1;
        }
        // The field is replaced before parsing, so a number that fails to parse below leaves a
        // half-filled object behind when 1099 is returned.
        objServicio = new ObjectServicio();
        objServicio.setService(ServicioLeido);
        objServicio.setServerName(strToken.nextToken());
        objServicio.setPort(Integer.parseInt(strToken.nextToken()));

        objServicio.setTrx(strToken.nextToken().trim());
        
        objServicio.setTimeout(Short.parseShort(strToken.nextToken()));
        objServicio.setNivel(Short.parseShort(strToken.nextToken()));
        objServicio.setTipoServicio(Short.parseShort(strToken.nextToken()));
        return 0;
	}
	
	/**
	 * @return
	 * @uml.property  name="servicio"
	 */
	public ObjectServicio getServicio() {
		return objServicio;
	}

	/**
	 * @param servicio
	 * @uml.property  name="servicio"
	 */
	public void setServicio(ObjectServicio servicio) {
		this.objServicio = servicio;
	}

}
