/*
 * STAND-IN, no es el middleware real: simula en localhost los servidores que atiende AtrJava
 * (UNIX, gateway Sybase, AS400, AS400 IBS e Internet) para probar el cliente sin ellos.
 * Cada servidor devuelve la data recibida; el gateway Sybase ejecuta el SQL en una base H2 en
 * memoria. Uso: ServidoresStub [UNIX SYBASE AS400 IBS INTERNET] (puertos; 0 = uno libre).
 */
package com.mivaria.atr.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

public class ServidoresStub
{
	public static final int UNIX = 0, SYBASE = 1, AS400 = 2, IBS = 3, INTERNET = 4;
	private static final int[] PUERTOS_DEFECTO = { 9101, 9102, 9103, 9104, 9105 };
	private static final String[] NOMBRES = { "UNIX", "SYBASE", "AS400", "IBS", "INTERNET" };

	private final int[] puertos = new int[5];
	// Base H2 privada, abierta mientras corre el stand-in
	private final Connection baseDatos;

	public ServidoresStub(int[] _puertos) throws IOException, SQLException
	{
		baseDatos = DriverManager.getConnection("jdbc:h2:mem:");
		for (int tipo = 0; tipo < 5; tipo++)
		{
			final int tipoServidor = tipo;
			final ServerSocket servidor = new ServerSocket(_puertos[tipo], 50, InetAddress.getLoopbackAddress());
			puertos[tipo] = servidor.getLocalPort();
			iniciar(() -> {
				while (true)
				{
					try
					{
						Socket sock = servidor.accept();
						iniciar(() -> atender(sock, tipoServidor));
					}
					catch (IOException ex)
					{
						return;
					}
				}
			});
		}
	}

	public int getPuerto(int tipo)
	{
		return puertos[tipo];
	}

	private static void iniciar(Runnable tarea)
	{
		Thread hilo = new Thread(tarea);
		hilo.setDaemon(true);
		hilo.start();
	}

	private void atender(Socket socket, int tipo)
	{
		try (Socket sock = socket)
		{
			DataInputStream in = new DataInputStream(sock.getInputStream());
			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			if (tipo == UNIX || tipo == SYBASE)
			{
				// Dos tramas con largo de 2 bytes que se cuenta a si mismo: header y data
				byte[] header = leerTrama(in);
				byte[] data = leerTrama(in);
				byte[] respuesta = (tipo == SYBASE) ? ejecutarSql(data) : data;
				ByteBuffer.wrap(header).putShort(38, (short) 0).putShort(40, (short) respuesta.length);
				escribirTrama(out, header);
				escribirTrama(out, respuesta);
			}
			else
			{
				// Header de largo fijo seguido de la data, cuyo largo va en el header
				byte[] header = new byte[tipo == AS400 ? 48 : tipo == IBS ? 46 : 74];
				in.readFully(header);
				ByteBuffer campos = ByteBuffer.wrap(header);
				byte[] data = new byte[tipo == AS400 ? campos.getInt(36) : tipo == IBS ? campos.getShort(0) - 44 : campos.getShort(60)];
				in.readFully(data);
				if (tipo == AS400)
					campos.putInt(32, 0).putInt(36, data.length + 46);
				else if (tipo == IBS)
					campos.putShort(0, (short) (44 + data.length));
				else
					campos.putShort(60, (short) data.length).putShort(64, (short) 0);
				out.write(header);
				out.write(data);
			}
			out.flush();
		}
		catch (Exception ex)
		{
			System.out.println("Stand-in " + NOMBRES[tipo] + ": " + ex);
		}
	}

	private static byte[] leerTrama(DataInputStream in) throws IOException
	{
		byte[] trama = new byte[in.readUnsignedShort() - 2];
		in.readFully(trama);
		return trama;
	}

	private static void escribirTrama(DataOutputStream out, byte[] trama) throws IOException
	{
		out.writeShort(trama.length + 2);
		out.write(trama);
	}

	/**
	 * Pedido: letra de tipo, shorts filas, columnas, retSybase y largo del SQL, el SQL y cada
	 * parametro como short largo, letra (I, R, D yyyyMMdd, S) y texto. Respuesta: un byte, shorts
	 * filas, columnas, codigo de retorno y 0, luego cada campo como short largo, 'S' y texto.
	 */
	private byte[] ejecutarSql(byte[] pedido) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(pedido));
		byte tipoServicio = in.readByte();
		in.skipBytes(6);
		byte[] sql = new byte[in.readShort()];
		in.readFully(sql);
		ByteArrayOutputStream campos = new ByteArrayOutputStream();
		DataOutputStream salida = new DataOutputStream(campos);
		int filas = 0, columnas = 0, codigo = 0;
		synchronized (baseDatos)
		{
			try (PreparedStatement ps = baseDatos.prepareStatement(new String(sql, "ISO-8859-1")))
			{
				for (int i = 1; in.available() > 0; i++)
				{
					byte[] valor = new byte[in.readShort()];
					char tipo = (char) in.readByte();
					in.readFully(valor);
					String texto = new String(valor, "ISO-8859-1");
					if (tipo == 'I')
						ps.setLong(i, Long.parseLong(texto));
					else if (tipo == 'R')
						ps.setDouble(i, Double.parseDouble(texto));
					else if (tipo == 'D')
						ps.setDate(i, new java.sql.Date(new SimpleDateFormat("yyyyMMdd").parse(texto).getTime()));
					else
						ps.setString(i, texto);
				}
				if (ps.execute())
				{
					ResultSet rs = ps.getResultSet();
					columnas = rs.getMetaData().getColumnCount();
					for (; rs.next(); filas++)
						for (int c = 1; c <= columnas; c++)
						{
							String valor = rs.getString(c);
							byte[] texto = (valor == null ? "" : valor).getBytes("ISO-8859-1");
							salida.writeShort(texto.length);
							salida.writeByte('S');
							salida.write(texto);
						}
				}
			}
			catch (Exception ex)
			{
				// Error de SQL: codigo distinto de cero y ninguna fila
				filas = columnas = 0;
				codigo = 1;
				campos.reset();
			}
		}
		ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(respuesta);
		out.writeByte(tipoServicio);
		out.writeShort(filas);
		out.writeShort(columnas);
		out.writeShort(codigo);
		out.writeShort(0);
		campos.writeTo(out);
		return respuesta.toByteArray();
	}

	public static void main(String[] args) throws Exception
	{
		int[] puertos = PUERTOS_DEFECTO.clone();
		for (int i = 0; i < args.length && i < 5; i++)
			puertos[i] = Integer.parseInt(args[i]);
		ServidoresStub stub = new ServidoresStub(puertos);
		for (int tipo = 0; tipo < 5; tipo++)
			System.out.println("Stand-in " + NOMBRES[tipo] + " escuchando en localhost:" + stub.getPuerto(tipo));
		Thread.currentThread().join();
	}
}
