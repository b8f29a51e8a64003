/*
 * Part of the app's backend replacement (see StubServer): traceability (溯源, 溯源联系方式).
 */
package stubserver;

class TraceRoutes {

    static void register(StubServer server) {
    }
}
