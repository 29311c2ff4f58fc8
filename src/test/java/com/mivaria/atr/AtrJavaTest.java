/*
 * Runs one successful call of each kind through AtrJava against the stub servers that Ambiente
 * starts once per test run on free ports. Each test builds a fresh AtrJava from a service table
 * pointing at those ports. The UNIX, AS400, IBS and Internet stubs send the data straight back, so
 * getRequest must equal what was sent. The Sybase stub runs the SQL in an in-memory H2 database
 * and returns rows that getTable exposes.
 */
package com.mivaria.atr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mivaria.atr.stubs.ServidoresStub;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

/**
 * Una prueba por cada forma de llamada, contra los stand-ins de stubs/.
 */
public class AtrJavaTest
{
	@Test
	public void llamadaUnixDevuelveLaData() throws Exception
	{
		Properties prop = Ambiente.propiedades(Ambiente.servicios());
		// The String constructor is given the path of a temporary properties file with the same
		// two keys, so this covers loading the tables from a file rather than from a Properties
		// object.
		AtrJava atr = new AtrJava(Ambiente.archivo("t_aplic=" + prop.getProperty("t_aplic") + "\nservices=" + prop.getProperty("services")));
		// The length 5 counts the characters of "señal"; the ñ checks that non-ASCII text survives
		// the round trip.
		assertEquals(0, atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 5, "señal"));
		assertEquals(0, atr.getReturnCode());
		assertEquals("señal", atr.getRequest());
	}

	@Test
	public void llamadaAS400PasaPorEbcdic() throws Exception
	{
		AtrJava atr = new AtrJava(Ambiente.propiedades(Ambiente.servicios()));
		// Length 11 matches the characters of "año cañón 1"; the accented letters check the
		// conversion on the way out and back.
		assertEquals(0, atr.callService("SRVAS4", "juan", "APPDEMO", 30, 11, "año cañón 1"));
		assertEquals("año cañón 1", atr.getRequest());
	}

	@Test
	public void llamadaIBSTomaElCodigoDeLaRespuesta() throws Exception
	{
		AtrJava atr = new AtrJava(Ambiente.propiedades(Ambiente.servicios()));
		// The stub echoes the message unchanged, so the return code follows the trailing digits:
		// 00000 gives 0 and 00025 gives 10025, that is 10000 plus 25.
		assertEquals(0, atr.callService("SRVIBS", "juan", "APPDEMO", 30, 18, "MSG-IBS-AÑOS-00000"));
		assertEquals("MSG-IBS-AÑOS-00000", atr.getRequest());
		assertEquals(10025, atr.callService("SRVIBS", "juan", "APPDEMO", 30, 18, "MSG-IBS-HOLA-00025"));
	}

	@Test
	public void llamadaRpcConParametrosLeeLaTabla() throws Exception
	{
		AtrJava atr = new AtrJava(Ambiente.propiedades(Ambiente.servicios()));
		// This overload takes the SQL second and a parameter array last; a statement with no
		// placeholders passes null.
		assertEquals(0, atr.callService("SRVSYB", "create table cliente (id int, nombre varchar(20), saldo double, alta date)", "juan", "APPDEMO", 30, null));
		String insert = "insert into cliente values (?, ?, ?, ?)";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Integer, String, Double and Date cover each type letter the stub decodes, with the date
		// sent as yyyyMMdd.
		assertEquals(0, atr.callService("SRVSYB", insert, "juan", "APPDEMO", 30, new Object[] { 1, "ana", 10.5, df.parse("20261217") }));
		assertEquals(0, atr.callService("SRVSYB", insert, "juan", "APPDEMO", 30, new Object[] { 2, "muñoz", 20.0, df.parse("20270101") }));
		// Only 5 is bound, so both rows pass saldo > 5 and come back ordered by id, rendered by H2
		// as text such as "10.5" and "2026-12-17".
		assertEquals(0, atr.callService("SRVSYB", "select id, nombre, saldo, alta from cliente where saldo > ? order by id", "juan", "APPDEMO", 30, new Object[] { 5 }));
		Hashtable tabla = atr.getTable();
		assertEquals(2, tabla.size());
		assertArrayEquals(new String[] { "1", "ana", "10.5", "2026-12-17" }, (String[]) tabla.get(0));
		assertArrayEquals(new String[] { "2", "muñoz", "20.0", "2027-01-01" }, (String[]) tabla.get(1));
	}

	@Test
	public void llamadaInternetAlServidorDelSistema() throws Exception
	{
		// Empty Properties suffice because this call takes host and port as "host,port" directly,
		// not from the service table.
		AtrJava atr = new AtrJava(new Properties());
		String sistema = "localhost," + Ambiente.puerto(ServidoresStub.INTERNET);
		assertEquals(0, atr.callService("11111111-1", "22222222-2", sistema, "TOKEN", 7, "TRX001", 30, "hola señor", 10, "127.0.0.1"));
		assertEquals("hola señor", atr.getRequest());
	}

	@Test
	public void callServiceSinArgumentosRepiteLaUltima() throws Exception
	{
		AtrJava atr = new AtrJava(Ambiente.propiedades(Ambiente.servicios()));
		atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 6, "repite");
		// The no-argument call resends the previous request, so the echo returns "repite" again.
		assertEquals(0, atr.callService());
		assertEquals("repite", atr.getRequest());
	}
}
