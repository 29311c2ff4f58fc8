/*
 * Holds an application's name, access level and checksum text. The setters clear and refill the
 * existing buffers, so a reference obtained from a getter shows the new contents. ComAtrAS400
 * compares the level with the service's level and copies the checksum into the request header.
 */
package com.mivaria.atr.objects;

import com.mivaria.atr.Constantes;

public class ObjectAplicacion {
  private StringBuffer aplicacion = new StringBuffer(8);
  private short nivel;
  private StringBuffer  checkSum= new StringBuffer(Constantes.LENCHECK);

  public ObjectAplicacion() {
  }
  public StringBuffer getAplicacion() {
    return aplicacion;
  }
  public StringBuffer getCheckSum() {
    return checkSum;
  }
  public short getNivel() {
    return nivel;
  }
  public void setAplicacion(String aplicacion) {
    this.aplicacion.delete(0,this.aplicacion.length());
    this.aplicacion.append(aplicacion);
  }
  public void setCheckSum(String checkSum) {
    this.checkSum.delete(0,this.checkSum.length());
    this.checkSum.append(checkSum);
  }
  public void setNivel(short nivel) {
    this.nivel = nivel;
  }

}
