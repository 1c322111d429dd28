/*
 * Callback pair for parsed data records and an end-of-file signal.
 */
package com.galsaren.obd.service.firmware;

interface IDataListener
{
        void Data(int address,byte[] d);
        void Eof();
}
