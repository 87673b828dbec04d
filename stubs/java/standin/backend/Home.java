package standin.backend;

/**
 * Part of the backend stand-in: the home paths (see Backend).
 */
final class Home {

    private Home() {
    }

    static void register(Backend b) {
    }
}
