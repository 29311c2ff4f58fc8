/*
 * Checks how AtrJava, ComAtr and the message classes handle failed lookups, unreachable servers,
 * error replies and malformed data, mostly by asserting return codes. Some tests use the shared
 * stubs from Ambiente. Others start a one-shot Servidor on a free port that captures the exact
 * request bytes and signals only once the client closes its socket, which proves the connection
 * was closed even when the call fails. Helpers build IBS replies and result frames by hand.
 */
package com.mivaria.atr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivaria.atr.message.MessageHaderSyBase;
import com.mivaria.atr.message.MessageHeaderUnix;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Reglas y caminos de error de las llamadas.
 */
public class ErroresTest
{
	@Test
	public void busquedaDeAplicacionYServicio() throws Exception
	{
		// The extra SRVMALO line has the non-numeric port "abc", which is what yields 1099.
		Properties prop = Ambiente.propiedades(Ambiente.servicios() + "SRVMALO localhost abc TRXMALO 30 3 0\n");
		AtrJava atr = new AtrJava(prop);
		// An unknown application gives 1007 and an unknown service gives 1000.
		assertEquals(1007, atr.callService("SRVUNIX", "juan", "APPNADA", 30, 4, "hola"));
		assertEquals(1000, atr.callService("SRVNADA", "juan", "APPDEMO", 30, 4, "hola"));
		// SRVUNI is a prefix of SRVUNIX, so getting 1000 shows that service names must match
		// exactly.
		assertEquals(1000, atr.callService("SRVUNI", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1099, atr.callService("SRVMALO", "juan", "APPDEMO", 30, 4, "hola"));
		assertEquals(1008, atr.callService("SRVUNIX", "juan", "APPBAJA", 30, 4, "hola"));
		// Cada busqueda cierra sus tablas
		assertEquals(0, abiertos(prop.getProperty("t_aplic")) + abiertos(prop.getProperty("services")));
		// The real path is kept so the services table can be restored before the application table
		// is broken, which lets each missing file produce its own code: 1005 for services, 1006
		// for applications.
		String servicios = prop.getProperty("services");
		prop.setProperty("services", "no/existe.txt");
		assertEquals(1005, atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 4, "hola"));
		prop.setProperty("services", servicios);
		prop.setProperty("t_aplic", "no/existe.txt");
		assertEquals(1006, atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 4, "hola"));
		// Una aplicacion cuyo nombre contiene al pedido no es el pedido
		prop.setProperty("t_aplic", Ambiente.archivo("APPDEMOBAJA 1 12345678\nAPPDEMO 5 12345678\n"));
		assertEquals(0, atr.callService("SRVUNIX", "juan", "APPDEMO", 30, 4, "hola"));
	}

	/** Descriptores de este proceso abiertos sobre el archivo dado. */
	private static long abiertos(String ruta) throws IOException
	{
		// Compared by canonical path because the links under /proc/self/fd resolve to real paths;
		// a link that cannot be read, for example one closed after listing, counts as not
		// matching.
		String real = new File(ruta).getCanonicalPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd")))
		{
			return fds.filter(fd -> {
				try
				{
					return Files.readSymbolicLink(fd).toString().equals(real);
				}
				catch (IOException ex)
				{
					return false;
				}
			}).count();
		}
	}

	/**
	 * Servidor de una llamada: lee el pedido de largo dado, responde y cuenta cuando el cliente
	 * cierra el socket.
	 */
	private static class Servidor extends Thread
	{
		/**
		 * Port 0 picks a free port, which tests read through socket.getLocalPort() to build the
		 * service table.
		 */
		final ServerSocket socket = new ServerSocket(0);
		final byte[] pedido;
		final byte[] respuesta;
		final CountDownLatch cerrado = new CountDownLatch(1);

		Servidor(int largoPedido, byte[] _respuesta) throws IOException
		{
			pedido = new byte[largoPedido];
			respuesta = _respuesta;
			setDaemon(true);
			start();
		}

		public void run()
		{
			try (ServerSocket servidor = socket; Socket sock = servidor.accept())
			{
				DataInputStream in = new DataInputStream(sock.getInputStream());
				// readFully blocks until exactly the expected bytes arrive, so tests size pedido
				// as header plus data; if the client sends less and closes, an EOFException skips
				// the countDown and await returns false.
				in.readFully(pedido);
				sock.getOutputStream().write(respuesta);
				while (in.read() != -1);
				cerrado.countDown();
			}
			catch (IOException ex)
			{
			}
		}
	}

	/** Respuesta IBS: largo, header de 44 y data. */
	private static byte[] respuestaIBS(String header, String data)
	{
		// The buffer holds a 2-byte length, a 44-byte space-padded header and the data; the length
		// counts header and data but not itself, so "fallo" gives 51 bytes with 49 in the first
		// short.
		return ByteBuffer.allocate(46 + data.length()).putShort((short) (44 + data.length()))
			.put(String.format("%-44s", header).getBytes()).put(data.getBytes()).array();
	}

	@Test
	public void servidorSinEscucharDa1001() throws Exception
	{
		// Binding and then closing the socket leaves a port nobody listens on, so each call kind
		// must report 1001 when the connection is refused.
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
		// El header enviado lleva tambien el timeout del servicio (bytes 30 y 31)
		Servidor servidor = new Servidor(48 + 4, ByteBuffer.allocate(48).putInt(36, 46).array());
		atr = new AtrJava(Ambiente.propiedades("SRVAS4 localhost " + servidor.socket.getLocalPort() + " TRXAS4 30 3 1\n"));
		assertEquals(0, atr.callService("SRVAS4", "juan", "APPDEMO", 0, 4, "hola"));
		assertTrue(servidor.cerrado.await(30, TimeUnit.SECONDS));
		// The service table line lists 30 as its timeout, so the short at offset 30 must be 30
		// even though the call passed 0.
		assertEquals(30, ByteBuffer.wrap(servidor.pedido).getShort(30));
	}

	@Test
	public void errorDeSqlDaCodigoDistintoDeCero() throws Exception
	{
		AtrJava atr = new AtrJava(Ambiente.propiedades(Ambiente.servicios()));
		assertNotEquals(0, atr.callService("SRVSYB", "select * from no_existe where id = ?", "juan", "APPDEMO", 30, new Object[] { 1 }));
		// Un parametro nulo no se puede escribir: la llamada falla en vez de ir sin el, y cierra
		Servidor servidor = new Servidor(0, new byte[0]);
		atr = new AtrJava(Ambiente.propiedades("SRVSYB localhost " + servidor.socket.getLocalPort() + " TRXSYB 30 3 0\n"));
		assertEquals(-1, atr.callService("SRVSYB", "select ?", "juan", "APPDEMO", 30, new Object[] { 1, null }));
		assertTrue(servidor.cerrado.await(30, TimeUnit.SECONDS));
	}

	@Test
	public void ibsConHeaderEleerrDaDiezMilMasSuCodigo() throws Exception
	{
		// The header starts with ELEERR and ends with ATR0042, and the call must return 10042,
		// that is 10000 plus 42.
		Servidor servidor = new Servidor(46 + 4, respuestaIBS("ELEERR    ATR0042", "fallo"));
		AtrJava atr = new AtrJava(Ambiente.propiedades("SRVIBS localhost " + servidor.socket.getLocalPort() + " TRXIBS 30 3 2\n"));
		assertEquals(10042, atr.callService("SRVIBS", "juan", "APPDEMO", 30, 4, "hola"));
	}

	@Test
	public void ibsConRespuestaSinCodigoDaMenosUnoYCierra() throws Exception
	{
		// Without the ELEERR marker and with data too short to hold a code, the call returns -1,
		// and the await shows it still closed the socket.
		Servidor servidor = new Servidor(46 + 4, respuestaIBS("TRXIBS", "corto"));
		AtrJava atr = new AtrJava(Ambiente.propiedades("SRVIBS localhost " + servidor.socket.getLocalPort() + " TRXIBS 30 3 2\n"));
		assertEquals(-1, atr.callService("SRVIBS", "juan", "APPDEMO", 30, 4, "hola"));
		assertTrue(servidor.cerrado.await(30, TimeUnit.SECONDS));
	}

	@Test
	public void headerUnixLlevaChecksumConDataCorta() throws Exception
	{
		MessageHeaderUnix header = new MessageHeaderUnix("juan", "APPDEMO", 30, 4);
		header.setDataBuf(new StringBuffer("hola"));
		// A header whose data length matches the 4-byte buffer serializes to 50 bytes.
		assertEquals(50, header.toPlano().length);
		// Sin checksum (largo mayor que la data) no hay header
		header.setDatalen((short) 20);
		// A declared length of 20 exceeds the 4 bytes present, so no checksum can be formed and
		// toPlano returns null.
		assertNull(header.toPlano());
		// Bloque Sybase corto: el checksum toma sus bytes
		byte[] abc = new MessageHaderSyBase("abc").toPlano(), xyz = new MessageHaderSyBase("xyz").toPlano();
		byte[] planoAbc = new MessageHeaderUnix("juan", "APPDEMO", 30, 0).toPlano(abc.length, abc);
		byte[] planoXyz = new MessageHeaderUnix("juan", "APPDEMO", 30, 0).toPlano(xyz.length, xyz);
		assertEquals(50, planoAbc.length);
		// The last 8 bytes, from 42 to 50, depend on the block, so "abc" and "xyz" must give
		// different values.
		assertFalse(Arrays.equals(Arrays.copyOfRange(planoAbc, 42, 50), Arrays.copyOfRange(planoXyz, 42, 50)));
	}

	private static String respuesta(int filas, int columnas, int codigo, String... campos) throws Exception
	{
		// Builds a result frame in the same layout the stub's SQL gateway writes: letter P, shorts
		// for rows, columns, code and 0, then each field as a short length, 'S' and its text; the
		// frame is turned back into a String with the default charset, so fields should stay
		// ASCII.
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
		// Two rows of two columns use four fields, so the trailing "3" is ignored, and rows are
		// keyed 0 and 1.
		assertEquals(0, comAtr.setRespuesta(respuesta(2, 2, 0, "1", "ana", "2", "luis", "3"), 9));
		Hashtable tabla = comAtr.getTabla();
		assertEquals(2, tabla.size());
		assertArrayEquals(new String[] { "1", "ana" }, (String[]) tabla.get(0));
		assertArrayEquals(new String[] { "2", "luis" }, (String[]) tabla.get(1));
		assertEquals(7, comAtr.setRespuesta(respuesta(1, 1, 7, "x"), 9));
		// A nonzero code is returned as is, and getTabla keeps handing back the same Hashtable
		// object.
		assertSame(tabla, comAtr.getTabla());
		// Cut to 5 bytes, the frame lacks its counts, giving 1009.
		assertEquals(1009, comAtr.setRespuesta(respuesta(1, 1, 0).substring(0, 5), 9));
	}

	@Test
	public void toPlanoEscribeTipoYLargoDeCadaParametro() throws Exception
	{
		Object[] parametros = { 42, 1.5, new SimpleDateFormat("yyyyMMdd").parse("20261217"), "ab" };
		byte[] plano = new MessageHaderSyBase("X").toPlano(parametros);
		// Each parameter is a 2-byte length, a type letter and the text: 42 becomes \0\2I42, and
		// the 8-character date gives length \10 in octal.
		assertEquals("\0\2I42\0\3R1.5\0\10D20261217\0\2Sab", new String(plano, 10, plano.length - 10, "ISO-8859-1"));
	}
}
