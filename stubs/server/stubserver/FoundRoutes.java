package stubserver;

/** The stub server's URLs for found moments, bit by bit and albums (group D). */
class FoundRoutes {

	static void register() {
	}
}
