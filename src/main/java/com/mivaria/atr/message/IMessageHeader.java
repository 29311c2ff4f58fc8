/*
 * Message headers that serialize themselves into a byte array for sending.
 */
package com.mivaria.atr.message;

public interface IMessageHeader {

	public abstract byte[] toPlano();
	
}
