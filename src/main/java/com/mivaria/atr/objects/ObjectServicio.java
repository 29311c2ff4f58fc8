/*
 * Describes a target service: its name, node, port, transaction code, timeout, required access
 * level, server host name and server type. ComAtrAS400 uses the port, transaction, timeout and
 * host name to connect. It compares the level with the calling application's level to authorize
 * the call.
 */
package com.mivaria.atr.objects;

import com.mivaria.atr.Constantes;

public class ObjectServicio {
	protected StringBuffer service = new StringBuffer(8);
	protected StringBuffer node = new StringBuffer(8);
	protected int port;
	/**
	 * The Unix header copies at most eight characters of this buffer.
	 */
	protected StringBuffer trx = new StringBuffer(10);
	protected short timeout = Constantes.TIEMPO_RESPUESTA;
	/**
	 * With this default, an application whose level is below 5 is refused with code 1008.
	 */
	protected short nivel = 5;
	protected String serverName = "";
	protected short tipoServicio = Constantes.SERVER_UNIX;

	public ObjectServicio() {
	}

	public short getNivel() {
		return nivel;
	}

	public StringBuffer getNode() {
		return node;
	}

	public int getPort() {
		return port;
	}

	public String getServerName() {
		return serverName;
	}

	public StringBuffer getService() {
		return service;
	}

	public short getTimeout() {
		return timeout;
	}

	public StringBuffer getTrx() {
		return trx;
	}

	public void setNivel(short nivel) {
		this.nivel = nivel;
	}

	/**
	 * Clearing first keeps a longer earlier value from leaving characters after the new one.
	 */
	public void setNode(String node) {
		this.node.delete(0, this.node.length());
		this.node.append(node);
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setService(String service) {
		this.service.delete(0, this.service.length());
		this.service.append(service);
	}

	public void setTimeout(short timeout) {
		this.timeout = timeout;
	}

	public void setTrx(String _trx) {
		trx.delete(0, trx.length());
		trx.append(_trx);
	}


	public short getTipoServicio() {
		return tipoServicio;
	}

	public void setTipoServicio(short tipoServicio) {
		this.tipoServicio = tipoServicio;
	}
}
