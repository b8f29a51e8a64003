/*
 * Part of the app's backend replacement (see StubServer): settings and the information pages.
 */
package stubserver;

class InfoRoutes {

    static void register(StubServer server) {
    }
}
