package stubserver;

/** The stub server's URLs for the home tab, courses, organisations, collections and the timetable (group B, G3). */
class HomeRoutes {

	static void register() {
		// the carousel of the home tab and the creation club
		StubServer.signed("app_carousel!getCarouselBaseList", (req, user) -> StubServer.page(StubServer.db().table("carousels"), req));
	}
}
