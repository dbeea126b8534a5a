package stubserver;

/** The stub server's URLs for the home tab, courses, organisations, collections and the timetable (group B, G3). */
class HomeRoutes {

	static void register() {
	}
}
