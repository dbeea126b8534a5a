package stubserver;

/** The stub server's URLs for tutors, scores, surprise moments, milestones, life notes and study plans (group C). */
class RecordRoutes {

	static void register() {
	}
}
