package com.mivaria.atr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.mivaria.atr.message.MessageHaderSyBase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Properties;

import org.junit.Test;

/**
 * Reglas y caminos de error de las llamadas.
 */
public class ErroresTest
{
	@Test
	public void busquedaDeAplicacionYServicio() throws Exception
	{
		Properties prop = Ambiente.propiedades(Ambiente.servicios() + "SRVMALO localhost abc TRXMALO 30 3 0\n");
		AtrJava atr = new AtrJava(prop);
		assertEquals(1007, atr.callService("SRVUNIX", "juan", "APPNADA", 30, 4, "hola"));
		assertEquals(1000, atr.callService("SRVNADA", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1000, atr.callService("SRVUNI", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1099, atr.callService("SRVMALO", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1008, atr.callService("SRVUNIX", "juan", "APPBAJA", 30, 4, "hola"));
		String servicios = prop.getProperty("services");
		prop.setProperty("services", "no/existe.txt");
		assertEquals(1005, atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 4, "hola"));
		prop.setProperty("services", servicios);
		prop.setProperty("t_aplic", "no/existe.txt");
		assertEquals(1006, atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 4, "hola"));
	}

	@Test
	public void servidorSinEscucharDa1001() throws Exception
	{
		ServerSocket socket = new ServerSocket(0);
		int libre = socket.getLocalPort();
		socket.close();
		AtrJava atr = new AtrJava(Ambiente.propiedades("SRVUNIX localhost " + libre + " TRXUNIX 30 3 0\n"
			+ "SRVAS4 localhost " + libre + " TRXAS4 30 3 1\nSRVIBS localhost " + libre + " TRXIBS 30 3 2\n"));
		assertEquals(1001, atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1001, atr.callService("SRVAS4", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1001, atr.callService("SRVIBS", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1001, atr.callService("1-9", "2-7", "localhost", "TOKEN", 1, "TRX001", 30, "hola", 4, "127.0.0.1"));
	}

	@Test
	public void as400ConTimeoutCeroUsaElDelServicio() throws Exception
	{
		AtrJava atr = new AtrJava(Ambiente.propiedades(Ambiente.servicios()));
		assertEquals(0, atr.callService("SRVAS4", "juan", "APPDEMO", 0, 4, "hola"));
		assertEquals("hola", atr.getRequest());
	}

	@Test
	public void errorDeSqlDaCodigoDistintoDeCero() throws Exception
	{
		AtrJava atr = new AtrJava(Ambiente.propiedades(Ambiente.servicios()));
		assertNotEquals(0, atr.callService("SRVSYB", "select * from no_existe where id = ?", "juan", "APPDEMO", 30, new Object[] { 1 }));
	}

	@Test
	public void ibsConHeaderEleerrDaDiezMilMasSuCodigo() throws Exception
	{
		final ServerSocket servidor = new ServerSocket(0);
		new Thread(() -> {
			try (Socket sock = servidor.accept())
			{
				DataInputStream in = new DataInputStream(sock.getInputStream());
				in.readFully(new byte[in.readShort()]);
				DataOutputStream out = new DataOutputStream(sock.getOutputStream());
				out.writeShort(44 + 5);
				out.writeBytes(String.format("%-44s", "ELEERR    ATR0042"));
				out.writeBytes("fallo");
				out.flush();
			}
			catch (Exception ex)
			{
			}
		}).start();
		AtrJava atr = new AtrJava(Ambiente.propiedades("SRVIBS localhost " + servidor.getLocalPort() + " TRXIBS 30 3 2\n"));
		assertEquals(10042, atr.callService("SRVIBS", "juan", "APPDEMO", 30, 4, "hola"));
		servidor.close();
	}

	private static String respuesta(int filas, int columnas, int codigo, String... campos) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte('P');
		out.writeShort(filas);
		out.writeShort(columnas);
		out.writeShort(codigo);
		out.writeShort(0);
		for (String campo : campos)
		{
			out.writeShort(campo.length());
			out.writeByte('S');
			out.writeBytes(campo);
		}
		return new String(bytes.toByteArray());
	}

	@Test
	public void setRespuestaArmaLaTablaPorFilas() throws Exception
	{
		ComAtr comAtr = new ComAtr();
		assertEquals(0, comAtr.setRespuesta(respuesta(2, 2, 0, "1", "ana", "2", "luis", "3"), 9));
		Hashtable tabla = comAtr.getTabla();
		assertEquals(2, tabla.size());
		assertArrayEquals(new String[] { "1", "ana" }, (String[]) tabla.get(0));
		assertArrayEquals(new String[] { "2", "luis" }, (String[]) tabla.get(1));
		assertEquals(7, comAtr.setRespuesta(respuesta(1, 1, 7, "x"), 9));
		assertSame(tabla, comAtr.getTabla());
		assertEquals(1009, comAtr.setRespuesta(respuesta(1, 1, 0).substring(0, 5), 9));
	}

	@Test
	public void toPlanoEscribeTipoYLargoDeCadaParametro() throws Exception
	{
		Object[] parametros = { 42, 1.5, new SimpleDateFormat("yyyyMMdd").parse("20261217"), "ab" };
		byte[] plano = new MessageHaderSyBase("X").toPlano(parametros);
		assertEquals("\0\2I42\0\3R1.5\0\10D20261217\0\2Sab", new String(plano, 10, plano.length - 10, "ISO-8859-1"));
	}
}
