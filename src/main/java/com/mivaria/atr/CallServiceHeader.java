/*
 * Holds the request data for one service call in one of three shapes, each filled by its own
 * constructor: a raw header call (service, user, application, timeout, buffer and its length), an
 * RPC call (service, user, application, RPC name and parameter array) and an internet call (client
 * and user identifiers, system, token, session number, transaction code, buffer and IP). Fields a
 * constructor does not set keep their default null or 0, so MiddleWare tells the RPC shape apart
 * by sqlSentence being non-null. Getters and setters are plain field access with no checks.
 */
package com.mivaria.atr;

public class CallServiceHeader {
	// Servicio a utilizar
	private String serviceName;
	// Nombre de usuario que hace la llamada
	private String userName;
	// Aplicacion que hace la llamada
	private String applicationName;
	// Time out de la consulata en segundos
	private int timeOut;
	/**
	 * Length the caller declares for dataBuffer; it is stored as given and never compared with the
	 * buffer's actual length.
	 */
	private int dataLen;
	private String dataBuffer;
	/**
	 * Arguments for the RPC shape; the array reference is kept as passed, not copied.
	 */
	private Object[] parametros;
	/**
	 * Holds the RPC name in the RPC shape; null in the other two shapes.
	 */
	private String sqlSentence;
	/////////////////////////////
	private String rutcliente;
	private String rutusuario;
	private String sistema;
	private String token;
	private String codtrs;
	private String ip;
	private int numsesion;
	/////////////////////////////
	
	/*
	 * Las clases No Stateless envian los datos de la forma
	 * El proceso de crear el buffer, es delegado al programador
	 */
	public CallServiceHeader(String nombreServicio,
													 String nombreUsuario,
													 String nombreAplicacion,
													 int timeout,
													 int datalen,
													 String dataBuf)
	{
		 // Leaves parametros and sqlSentence null, which marks this as a non-RPC call.
		 this.setServiceName(nombreServicio);
		 this.setUserName(nombreUsuario);
		 this.setApplicationName(nombreAplicacion);
		 this.setTimeOut(timeout);
		 this.setDataLen(datalen);
		 this.setDataBuffer(dataBuf);	
	}

	/*
	 * Las llamadas a CALL
	 * El proceso de crear el buffer, es delegado al programador
	 */
	public CallServiceHeader(String nombreServicio,
													 String nombreUsuario,
													 String nombreAplicacion,
													 String rpc,
													 int timeout,
													 Object[] parametros)
	{
		 // Stores the rpc argument in sqlSentence; dataBuffer and dataLen stay null and 0.
		 this.setServiceName(nombreServicio);
		 this.setUserName(nombreUsuario);
		 this.setApplicationName(nombreAplicacion);
		 this.setTimeOut(timeout);
		 this.setParametros(parametros);
		 this.setSqlSentence(rpc);
	}

	/*
	 * CallServiceHeader para Internet
	 * El proceso de crear el buffer, es delegado al programador
	 */
	public CallServiceHeader(String rut_cliente,
			 									 String rut_usuario,
			 									 String system,
			 									 String stoken,
			 									 int inumsesion,
			 									 String cod_trs,
			 									 int timeout,
			 									 String dataBuf,
			 									 int datalen,
			 									 String ip_cliente) 
	{
		// Argument order here puts dataBuf before datalen, the reverse of the header constructor;
		// serviceName, userName and applicationName stay null.
		this.setRutcliente(rut_cliente);
		this.setRutusuario(rut_usuario);
		this.setSistema(system);
		this.setToken(stoken);
		this.setNumsesion(inumsesion);
		this.setCodtrs(cod_trs);
		this.setTimeOut(timeout);
		this.setDataBuffer(dataBuf);	
		this.setDataLen(datalen);
		this.setIp(ip_cliente);												 		
	}
	
	public String getApplicationName() {
		return applicationName;
	}

	public String getDataBuffer() {
		return dataBuffer;
	}

	public int getDataLen() {
		return dataLen;
	}

	public String getServiceName() {
		return serviceName;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public String getUserName() {
		return userName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setDataBuffer(String dataBuffer) {
		this.dataBuffer = dataBuffer;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Object[] getParametros() {
		return parametros;
	}

	public void setParametros(Object[] parametros) {
		this.parametros = parametros;
	}

	/**
	 * Returns null unless the RPC constructor or setSqlSentence set it.
	 */
	public String getSqlSentence() {
		return sqlSentence;
	}

	public void setSqlSentence(String sqlSentence) {
		this.sqlSentence = sqlSentence;
	}

	public String getCodtrs() {
		return codtrs;
	}

	public String getIp() {
		return ip;
	}

	public int getNumsesion() {
		return numsesion;
	}

	public String getRutcliente() {
		return rutcliente;
	}

	public String getRutusuario() {
		return rutusuario;
	}

	public String getSistema() {
		return sistema;
	}

	public String getToken() {
		return token;
	}

	public void setCodtrs(String codtrs) {
		this.codtrs = codtrs;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setNumsesion(int numsesion) {
		this.numsesion = numsesion;
	}

	public void setRutcliente(String rutcliente) {
		this.rutcliente = rutcliente;
	}

	public void setRutusuario(String rutusuario) {
		this.rutusuario = rutusuario;
	}

	public void setSistema(String sistema) {
		this.sistema = sistema;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
