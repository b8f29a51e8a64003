/*
 * Part of the app's backend replacement (see StubServer): farm work (干农活, 农事档案).
 */
package stubserver;

class FarmWorkRoutes {

    static void register(StubServer server) {
    }
}
