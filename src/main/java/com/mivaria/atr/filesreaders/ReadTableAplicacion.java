package com.mivaria.atr.filesreaders;

import com.mivaria.atr.objects.ObjectAplicacion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * Loads one application entry from a whitespace-separated table file into an ObjectAplicacion.
 */
public class ReadTableAplicacion {
	private ObjectAplicacion objAplicacion;
	String pathFile;
	
	public ReadTableAplicacion(String _pathFile)
	{
		objAplicacion = null;
		pathFile=_pathFile;
	}
	
	/**
	 * Uses the first line whose first token is applicationName; the file is closed on every path.
	 * Returns 1007 when no line matches, 1006 on any exception, otherwise the result of
	 * fillObjectAplicacion.
	 */
	public int BuscarApplication(String applicationName){
        String strLine;
        boolean bProgram = false;
        int isIt;
        try (BufferedReader inReader = new BufferedReader(new FileReader(this.pathFile))){
        	while(( strLine = inReader.readLine()) != null){
        		isIt = strLine.indexOf(applicationName);
        		if ( isIt != -1 && new StringTokenizer(strLine).nextToken().equals(applicationName)){
        			// encontrado
        			bProgram = true;
        			break;
        		}
        	}	
        	if (!bProgram){ 
        		return 1007;				
        	}
			return fillObjectAplicacion(strLine);
        }
        catch (Exception ex){
        	return 1006;
        }
    }
	private int fillObjectAplicacion(String sline)
	{
		StringTokenizer stringToken = new StringTokenizer(sline);
		// The line must have exactly three tokens (name, level as a short, checksum). Otherwise it
		// returns -1 and objAplicacion is left as it was.
		if (stringToken.countTokens() != 3)		
			return -1;
		objAplicacion = new ObjectAplicacion();
		objAplicacion.setAplicacion(stringToken.nextToken());
		// A non-numeric level throws here, and BuscarApplication reports that as 1006.
		objAplicacion.setNivel(Short.parseShort(stringToken.nextToken()));
		objAplicacion.setCheckSum(stringToken.nextToken());
		
		return 0;
		
	}
	/**
 * @return
 * @uml.property  name="objAplicacion"
 */
public ObjectAplicacion getObjAplicacion() {
		return objAplicacion;
	}
	/**
 * @param objAplicacion
 * @uml.property  name="objAplicacion"
 */
public void setObjAplicacion(ObjectAplicacion objAplicacion) {
		this.objAplicacion = objAplicacion;
	}
}
