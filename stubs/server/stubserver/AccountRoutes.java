package stubserver;

/** The stub server's URLs for log in, register, reset and change passwords, the profile (group A, G2). */
class AccountRoutes {

	static void register() {
	}
}
