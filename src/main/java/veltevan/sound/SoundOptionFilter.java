package veltevan.sound;

/**
 * Which events sound: a bit a type (controller, drive, host, logical drive, general target) and a
 * severity level.
 */
public interface SoundOptionFilter
{
	void applySoundSetting();

	void defaultFilter();

	int getSeverityFilter();

	int getTypeFilter();

	void setSeverityFilter(int s);

	void setTypeFilter(int s);
}
