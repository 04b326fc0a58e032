// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

class BabyApi {
	static void register(StandInServer s) {
	}
}
