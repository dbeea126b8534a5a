package stubserver;

/** The stub server's URLs for the creation club, its topics, the flea market and works (group E). */
class ClubRoutes {

	static void register() {
	}
}
