/*
 * Part of the app's backend replacement (see StubServer): the cameras' channel list (视频).
 */
package stubserver;

class VideoRoutes {

    static void register(StubServer server) {
    }
}
