package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;

import java.util.ArrayList;
import java.util.List;

/**
 * The VDS service behind an agent: its host systems (volumes) and sub-systems (LUNs), each read
 * whole from the agent.
 */
public class VdsService
{
   public Agent agent;
   public List vdsHosts = new ArrayList();
   public List vdsSystems = new ArrayList();

   public VdsService(Agent agent)
      throws AgentException
   {
      this.agent = agent;
      refresh();
   }

   /**
    * Reads the hosts and sub-systems (count, then id(4) and name of each) and then each of them.
    */
   public void refresh()
      throws AgentException
   {
      VdsBuffer b = new VdsBuffer(agent.send(VdsCode.GetService, 0, new byte[0]).getData());
      vdsHosts.clear();
      vdsSystems.clear();
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsHostSystem h = new VdsHostSystem(agent, b.getInt(4), b.getString());
         h.refresh();
         vdsHosts.add(h);
      }
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsSubSystem s = new VdsSubSystem(agent, b.getInt(4), b.getString());
         s.refresh();
         vdsSystems.add(s);
      }
   }
}
