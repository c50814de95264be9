package jalterix.message;

import tool.Tool;

/**
 * One frame received from the agent: a 44-byte header (magic, opcode at 4, status at 8, request
 * id at 12, payload length at 20, device uid at 40) and the payload after it.
 */
public class Message
{
   byte[] frame;

   public Message(byte[] frame)
   {
      this.frame = frame;
   }

   public int getStatus()
   {
      return Tool.getInt(frame, 8, 4);
   }

   public byte[] getData()
   {
      return Tool.getByte(frame, 44, frame.length - 44);
   }
}
