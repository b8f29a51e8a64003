/*
 * Part of the app's backend replacement (see StubServer): harvests (采收, 采收量).
 */
package stubserver;

class HarvestRoutes {

    static void register(StubServer server) {
    }
}
