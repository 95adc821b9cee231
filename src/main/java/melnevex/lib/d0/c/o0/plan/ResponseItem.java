package melnevex.lib.d0.c.o0.plan;

/**
 * Payload of the plan request's reply (ResponseList); the app reads only the reply's success and
 * error.
 */
public class ResponseItem {
}
