// Part of the backend stand-in: a reply with an error code (and optional data) instead of "10000".
package backend;

public class Fail extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public final String code;
	public final Object data;

	public Fail(String code) {
		this(code, null);
	}

	public Fail(String code, Object data) {
		super(code);
		this.code = code;
		this.data = data;
	}
}
