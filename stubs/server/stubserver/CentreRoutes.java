package stubserver;

/** The stub server's URLs for orders, membership and payment (group G). */
class CentreRoutes {

	static void register() {
	}
}
