package jalterix;

import java.util.LinkedList;
import java.util.Observable;

/**
 * Holds the events pulled from the agent and hands them to the observers.
 */
public class EventObservable extends Observable
{
   public LinkedList eventBuf = new LinkedList();

   public void notifyEvtReady()
   {
      LinkedList evts = new LinkedList(eventBuf);
      eventBuf.clear();
      setChanged();
      notifyObservers(evts);
   }
}
