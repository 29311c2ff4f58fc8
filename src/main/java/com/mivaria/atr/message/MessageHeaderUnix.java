/*
 * Builds the fixed-layout binary request header for a Unix server, with the payload's checksum
 * appended. The constructor fills user, application, timeout and data length, and the setters fill
 * the server fields, the check text and dataBuf. Then one of the toPlano variants writes
 * everything through a DataOutputStream and stores the byte count in largo for the caller to use
 * as the write length. toPlano() builds its checksum from dataBuf and datalen, so dataBuf must be
 * set first. toPlano(int, byte[]) takes both the length and the raw payload bytes from the caller.
 */
package com.mivaria.atr.message;

import com.mivaria.atr.Constantes;
import com.mivaria.atr.function.Function;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public class MessageHeaderUnix {
  private final byte version = 0x32;
  private final byte msg_type = 0x54;
  int server_node;
  short server_port;
  StringBuffer server_trx = new StringBuffer(8);
  int client_node;
  StringBuffer client_user = new StringBuffer(8);
  StringBuffer client_appl = new StringBuffer(8);
  short timeout = Constantes.TIEMPO_RESPUESTA;
  short retcode = 0;
  short datalen;
  StringBuffer check = new StringBuffer(Constantes.LENCHECK_UNIX);
  StringBuffer dataBuf;
  int largo;
  public MessageHeaderUnix(String user,String Appl, int timeout, int datalen) {
    // The user name is cut to the buffer's capacity, eight characters for a fresh header, before
    // padUnix runs.
    if (user.length() > client_user.capacity()) {
      client_user.append(user.substring(0, client_user.capacity()));
    } else {
      client_user.append(user);
    }
    Function.padUnix(client_user);
    client_appl.append(Appl);
    Function.padUnix(client_appl);
    retcode = 0;
    this.timeout = (short)timeout;
    this.datalen = (short)datalen;
    // The check text keeps this fixed eight-character value until setCheck replaces the buffer.
    check.append("12345678");

  }
  public byte[] toPlano() {

    ByteArrayOutputStream bArr = new ByteArrayOutputStream();

    DataOutputStream ff = new DataOutputStream(bArr);
    try {
      // Copies at most the first eight characters of server_trx. The else branch appends nothing,
      // so a shorter value stays short until padUnix runs.
      StringBuffer tempServer = new StringBuffer(8);
      for (int i = 0; i < 8; i++) {
        if (i < server_trx.length()) {
          tempServer.append(server_trx.charAt(i));
        } else {
          tempServer.append("");
        }
      }
      Function.padUnix(tempServer);
      Function.padUnix(client_user);
      Function.padUnix(client_appl);
      Function.padUnix(check);
      Function.padUnix(server_trx);
      ff.write(version);
      ff.write(msg_type);
      ff.writeInt(server_node);
      ff.writeShort(server_port);
      ff.writeBytes(tempServer.toString());
      ff.writeInt(client_node);
      ff.writeBytes(client_user.toString());
      ff.writeBytes(client_appl.toString());
      ff.writeShort(timeout);
      ff.writeShort(retcode);
      ff.writeShort(datalen);
      // generateCheckSum returns null on any failure, for example when dataBuf was never set.
      // Writing null throws, the catch below swallows it, toPlano returns null and largo keeps its
      // previous value.
      ff.write(generateCheckSum());
    } catch (Throwable e) {
      return null;
    }

    // Callers pass this size as the number of bytes to send.
    largo = bArr.size();

    return bArr.toByteArray();
  }

  public byte[] toPlano(int datalenOther,byte []dataTemp) {


    ByteArrayOutputStream bArr = new ByteArrayOutputStream();

    DataOutputStream ff = new DataOutputStream(bArr);
    try {
      StringBuffer tempServer = new StringBuffer(8);
      for (int i = 0; i < 8; i++) {
        if (i < server_trx.length()) {
          tempServer.append(server_trx.charAt(i));
        } else {
          tempServer.append("");
        }
      }
      Function.padUnix(tempServer);
      Function.padUnix(client_user);
      Function.padUnix(client_appl);
      Function.padUnix(check);
      Function.padUnix(server_trx);
      ff.write(version);
      ff.write(msg_type);
      ff.writeInt(server_node);
      ff.writeShort(server_port);
      ff.writeBytes(tempServer.toString());
      ff.writeInt(client_node);
      ff.writeBytes(client_user.toString());
      ff.writeBytes(client_appl.toString());
      ff.writeShort(timeout);
      ff.writeShort(retcode);
      // The length field and the checksum both come from the arguments, not from datalen and
      // dataBuf.
      ff.writeShort(datalenOther);
      ff.write(generarCheckSumSybase(dataTemp));
    } catch (Throwable e) {
      return null;
    }

    largo = bArr.size();

    return bArr.toByteArray();
  }

  /**
   * Builds eight checksum bytes from the current date, the first eight check characters and the
   * last eight characters of the payload window. This requires check to hold at least eight
   * characters and dataBuf at least datalen.
   */
  private byte[] generateCheckSum() {
	  try {
    Calendar date = Calendar.getInstance();
    StringBuffer sbuff = new StringBuffer(8);
    StringBuffer scheck1 = new StringBuffer(8);
    	if (getDatalen() <= 12) {
      // the 8 chars ending at datalen, taken from check where the data is shorter
      sbuff.append(check.substring(0, 8)).append(dataBuf.substring(0, datalen));
      // For example, with datalen 3 the buffer holds 11 characters and deleting 3 leaves
      // check[3..7] followed by data[0..2].
      sbuff.delete(0, sbuff.length() - 8);
     } else {
      // Above 12 this takes dataBuf[datalen-8..datalen-1]. For lengths 9 to 12 both branches give
      // the same eight characters.
      sbuff.append(dataBuf.substring(datalen - 8, datalen));
    }
    scheck1.append(check.substring(0, 8));
    // Combines the day of month times 32, the zero-based Calendar month and the year less 3800.
    int fechaCheck = date.get(Calendar.DAY_OF_MONTH)*32 + date.get(Calendar.MONTH) +
        (date.get(Calendar.YEAR)-1900-1900);
    // Values above 254 are reduced modulo 254, so 300 becomes 46.
    fechaCheck = (fechaCheck > 254) ? fechaCheck%254 : fechaCheck;
    byte[] baux = new byte[8];
    baux[5] = (byte)fechaCheck;
    baux[3] = (byte)date.get(Calendar.DAY_OF_MONTH);
    // Each remaining byte is the sum of one check character and one data character, truncated to
    // eight bits, placed in a fixed order of positions. Positions 5 and 3 carry the date values.
    baux[2] = (byte)(scheck1.charAt(0) + sbuff.charAt(1));
    baux[0] = (byte)(scheck1.charAt(2) + sbuff.charAt(3));
    baux[4] = (byte)(scheck1.charAt(4) + sbuff.charAt(5));
    baux[6] = (byte)(scheck1.charAt(6) + sbuff.charAt(7));
    baux[7] = (byte)(scheck1.charAt(1) + sbuff.charAt(2));
    baux[1] = (byte)(scheck1.charAt(7) + sbuff.charAt(4));
    
    
	  return baux;
	  } catch (Exception ex) {
		  return null;
	  }

  }

  private byte[] generarCheckSumSybase(byte[] dataTemp)
      {
	  try {

    Calendar date = Calendar.getInstance();
    StringBuffer sbuff = new StringBuffer(8);
    StringBuffer scheck1 = new StringBuffer(8);
    byte temp[]=new byte[8];

    boolean bErrorProvocado = false;
     if (dataTemp.length > 12) {

       // take the last 8 bytes; from the first zero byte on, the rest are zeroed
       for (int i = dataTemp.length-8,j=0; i<dataTemp.length;i++,j++) {
         temp[j]= dataTemp[i];

            if(dataTemp[i]==0 )
            {
                bErrorProvocado =true;

            }
            if(bErrorProvocado)
            {
                temp[j]=0;
            }

      }

    } else {


        // the last 8 bytes, taken from check where the data is shorter
        sbuff.append(check.substring(0, 8)).append(new String(dataTemp, "ISO-8859-1"));
        // ISO-8859-1 maps each byte to one character and back, so the last eight characters return
        // as the original bytes. With 5 payload bytes the result is check[5..7] followed by those
        // 5 bytes.
        temp = sbuff.substring(sbuff.length() - 8).getBytes("ISO-8859-1");

    }

    scheck1.append(check.substring(0, 8));
    int fechaCheck = date.get(Calendar.DAY_OF_MONTH)*32 + date.get(Calendar.MONTH) +
        (date.get(Calendar.YEAR)-1900-1900);
    fechaCheck = (fechaCheck > 254) ? fechaCheck%254 : fechaCheck;
    byte[] baux = new byte[8];

    baux[5] = (byte)fechaCheck;
    baux[3] = (byte)date.get(Calendar.DAY_OF_MONTH);
    // The payload bytes are signed, so values above 0x7F add as negative numbers before
    // truncation.
    baux[2] = (byte)(scheck1.charAt(0) + temp[1]);
    baux[0] = (byte)(scheck1.charAt(2) + temp[3]);
    baux[4] = (byte)(scheck1.charAt(4) + temp[5]);
    baux[6] = (byte)(scheck1.charAt(6) + temp[7]);
    baux[7] = (byte)(scheck1.charAt(1) + temp[2]);
    baux[1] = (byte)(scheck1.charAt(7) + temp[4]);




	  return baux;
	  } catch (Exception ex) {
		  return null;
	  }

  }



  public StringBuffer getCheck() {
    return check;
  }

  public StringBuffer getClient_appl() {
    return client_appl;
  }

  public int getClient_node() {
    return client_node;
  }

  public StringBuffer getClient_user() {
    return client_user;
  }

  public StringBuffer getDataBuf() {
    return dataBuf;
  }

  public short getDatalen() {
    return datalen;
  }

  /**
   * Stays 0 until a toPlano call succeeds.
   */
  public int getLargo() {
    return largo;
  }

  public short getRetcode() {
    return retcode;
  }

  public int getServer_node() {
    return server_node;
  }

  public short getServer_port() {
    return server_port;
  }

  public StringBuffer getServer_trx() {
    return server_trx;
  }

  public short getTimeout() {
    return timeout;
  }

  /**
   * toPlano pads the buffer given here in place, so the caller's buffer is changed as well.
   */
  public void setCheck(StringBuffer check) {
    this.check = check;
  }

  public void setClient_appl(StringBuffer client_appl) {
    this.client_appl = client_appl;
  }

  public void setClient_node(int client_node) {
    this.client_node = client_node;
  }

  public void setClient_user(StringBuffer client_user) {
    this.client_user = client_user;
  }

  public void setDataBuf(StringBuffer dataBuf) {
    this.dataBuf = dataBuf;
  }

  public void setDatalen(short datalen) {
    this.datalen = datalen;
  }

  public void setLargo(int largo) {
    this.largo = largo;
  }

  public void setRetcode(short retcode) {
    this.retcode = retcode;
  }

  public void setServer_node(int server_node) {
    this.server_node = server_node;
  }

  public void setServer_port(short server_port) {
    this.server_port = server_port;
  }

  public void setServer_trx(StringBuffer server_trx) {
    this.server_trx = server_trx;
  }

  public void setTimeout(short timeout) {
    this.timeout = timeout;
  }

}
