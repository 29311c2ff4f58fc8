package com.mivaria.atr;

import com.mivaria.atr.stubs.ServidoresStub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stand-ins de stubs/ en puertos libres (uno para todas las pruebas) y tablas que apuntan a ellos.
 */
class Ambiente
{
	private static ServidoresStub stub;

	static synchronized int puerto(int tipo) throws Exception
	{
		if (stub == null)
			stub = new ServidoresStub(new int[5]);
		return stub.getPuerto(tipo);
	}

	static String servicios() throws Exception
	{
		return "SRVUNIX localhost " + puerto(ServidoresStub.UNIX) + " TRXUNIX 30 3 0\n"
			+ "SRVSYB localhost " + puerto(ServidoresStub.SYBASE) + " TRXSYB 30 3 0\n"
			+ "SRVAS4 localhost " + puerto(ServidoresStub.AS400) + " TRXAS4 30 3 1\n"
			+ "SRVIBS localhost " + puerto(ServidoresStub.IBS) + " TRXIBS 30 3 2\n";
	}

	/** Tabla de aplicaciones de conf/ y la tabla de servicios dada. */
	static Properties propiedades(String servicios) throws IOException
	{
		Properties prop = new Properties();
		prop.setProperty("t_aplic", "conf/aplicaciones.txt");
		prop.setProperty("services", archivo(servicios));
		return prop;
	}

	static String archivo(String contenido) throws IOException
	{
		File archivo = File.createTempFile("atr", ".txt");
		archivo.deleteOnExit();
		Files.write(archivo.toPath(), contenido.getBytes("ISO-8859-1"));
		return archivo.getPath();
	}
}
