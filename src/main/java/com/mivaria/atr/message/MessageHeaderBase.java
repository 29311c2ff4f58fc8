package com.mivaria.atr.message;

/**
 * Shared length fields for headers. Subclasses read largototal and largo through the accessors
 * because the fields are private.
 */
public class MessageHeaderBase implements IMessageHeader {
	/**
	 * @uml.property  name="largototal"
	 */
	private short largototal;
	/**
	 * @uml.property  name="largo"
	 */
	private int largo;
	/**
	 * @uml.property  name="datalen"
	 */
	private int datalen;

	/**
	 * Returns null, so a plain MessageHeaderBase produces no bytes. The subclasses shown override
	 * this method.
	 */
	public byte[] toPlano() {
		return null;
	}

	/**
	 * @return
	 * @uml.property  name="largo"
	 */
	public int getLargo() {
		return largo;
	}

	/**
	 * @param largo
	 * @uml.property  name="largo"
	 */
	public void setLargo(int largo) {
		this.largo = largo;
	}

	/**
	 * @return
	 * @uml.property  name="datalen"
	 */
	public int getDatalen() {
		return datalen;
	}

	/**
	 * @param datalen
	 * @uml.property  name="datalen"
	 */
	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}

	/**
	 * @return
	 * @uml.property  name="largototal"
	 */
	public short getLargototal() {
		return largototal;
	}

	/**
	 * @param largototal
	 * @uml.property  name="largototal"
	 */
	public void setLargototal(short largototal) {
		this.largototal = largototal;
	}

}
