package jalterix.concurrent;

/**
 * Thread-safe map shared by the poll threads and the views.
 */
public class ConcurrentHashMap extends java.util.concurrent.ConcurrentHashMap
{
}
