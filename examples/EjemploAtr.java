import com.mivaria.atr.AtrJava;

/**
 * Ejemplo: llama un servicio de las tablas e imprime el codigo de retorno y la respuesta.
 * Uso: java -cp target/classes examples/EjemploAtr.java PROPIEDADES SERVICIO USUARIO APLICACION DATA
 */
public class EjemploAtr
{
	public static void main(String[] args)
	{
		AtrJava atr = new AtrJava(args[0]);
		String data = args[4];
		atr.callService(args[1], args[2], args[3], 0, data.length(), data);
		System.out.println("Codigo de retorno: " + atr.getReturnCode());
		System.out.println("Respuesta: " + atr.getRequest());
	}
}
