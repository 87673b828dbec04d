package standin.backend;

/**
 * Part of the backend stand-in: the social paths (see Backend).
 */
final class Social {

    private Social() {
    }

    static void register(Backend b) {
    }
}
