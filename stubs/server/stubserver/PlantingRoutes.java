/*
 * Part of the app's backend replacement (see StubServer): planting (我要种, 种植档案).
 */
package stubserver;

class PlantingRoutes {

    static void register(StubServer server) {
    }
}
