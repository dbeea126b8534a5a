package stubserver;

/** The stub server's URLs for the videos of the Channels tab and their comments (group F). */
class VideoRoutes {

	static void register() {
	}
}
