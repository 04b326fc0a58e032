// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

/** One endpoint: the returned value becomes "data" of a code-10000 reply (a Reply adds root fields); Fail gives an error reply. */
public interface Handler {
	Object handle(Req r) throws Fail;
}
