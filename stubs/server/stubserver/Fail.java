// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

/** Thrown by a handler: the reply is {"code":code,"msg":msg,"data":""}. */
public class Fail extends Exception {
	public final int code;
	public final String msg;

	public Fail(int code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	/** Code 10001 with the given message. */
	public Fail(String msg) {
		this(10001, msg);
	}
}
