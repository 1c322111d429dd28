/*
 * Declares callbacks for a meter packet being acknowledged, not acknowledged, or received.
 */
package com.norrador.taxidispatch.serial;

public interface MeterPacketListener
{
    public void packetACKed(MeterPacket packet);
    public void packetNotACKed(MeterPacket packet);
    public void packetRecevied(MeterPacket packet);
}
