package veltevan;

/**
 * Implemented by what shows language texts: setText loads them again.
 */
public interface SetTextCall
{
	void setText();
}
