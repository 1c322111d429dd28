package com.norrador.taxidispatch.util;

import android.os.ConditionVariable;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.SerialInterface;
import com.norrador.taxidispatch.info.CCPrintInfo;
import com.norrador.taxidispatch.info.ReceiptInfo;
import com.norrador.taxidispatch.serial.MarqueePacket;
import com.norrador.taxidispatch.serial.MeterPacket;
import com.norrador.taxidispatch.serial.VeriFonePacket;

public class ReceiptPrinter
{
	/**
	 * Milliseconds a print thread waits on _wait before going on.
	 */
	protected static final int WAIT = 4500;
	protected static final int WAIT_VERIFONE = 250;
	
	protected String _text;
	protected ReceiptInfo _receiptInfo;
	protected boolean _bPrinting;
	protected boolean _bMeterBusy;
	protected boolean _bHasPaper;
	/**
	 * Opened by setMeterBusy(false) and setPrinterHasPaper to wake a print thread that is waiting.
	 */
	protected ConditionVariable _wait;
	protected int _maxLen;
	
	/*
	 * Constructor.
	 */
	public ReceiptPrinter(ReceiptInfo receiptInfo)
	{
		_receiptInfo = receiptInfo;
		_bPrinting = false;
		_bMeterBusy = false;
		_bHasPaper = false;
		_wait = new ConditionVariable();
		
		// Set the size of chunks used for sending data to the printer.
		if (_receiptInfo.isBlockPrinter())
		{
			// Each packet carries at most _maxLen characters: 500 characters on a block printer go
			// out as 240, 240 and 20.
			_maxLen = 240;
		}
		else
		{
			_maxLen = receiptInfo.getCharsPerLine();
		}
	}
	
	/*
	 * @return
	 * Returns true if the receipt printer is busy.
	 */
	public boolean isPrinting()
	{
		return _bPrinting;
	}
	
	/*
	 * Build and print a receipt.
	 */
	public void printReceipt(CCPrintInfo printInfo)
	{
		try
		{
			// Build the receipt text.
			if (printInfo.hasPremiumInfo() == true)
			{
				// Premium Trip receipt.
				_text = _receiptInfo.buildPremiumReceipt(printInfo.getPremiumInfo());
			}
			else if (printInfo.hasCCInfo() == true)
			{
				// Credit card receipt.
				_text = _receiptInfo.buildReceipt(printInfo);
			}
			else
			{
				// Basic receipt with no credit card or premium payments.
				_text = _receiptInfo.buildBasicReceipt(printInfo);
			}
			
			// Start the receipt thread.
			_bPrinting = true;
			// _bPrinting is set before the thread starts so isPrinting reports busy at once. Empty
			// text still starts the thread, which then sends nothing.
			new Thread(new PrintThread()).start();
		}
		catch(Exception e)
		{
			Common.logError(e, "ReceiptPrinter.printReceipt");
		}
	}
	
	/*
	 * Build and print a receipt on a VeriFone enabled device.
	 */
	public void printVeriFoneReceipt(CCPrintInfo printInfo)
	{
		try
		{
			// Build the receipt text.
			if (printInfo.hasPremiumInfo() == true)
			{
				// Premium Trip receipt.
				_text = _receiptInfo.buildPremiumReceipt(printInfo.getPremiumInfo());
			}
			else if (printInfo.hasCCInfo()  == true || printInfo.isBlankReceipt())
			{
				// Credit card or blank receipt.
				_text = _receiptInfo.buildReceipt(printInfo);
			}
			else
			{
				// Basic receipt with no credit card or premium payments.
				_text = _receiptInfo.buildBasicReceipt(printInfo);
			}
			
			// If we have a receipt to print.
			if (_text.length() > 0)
			{
				// Start the receipt thread.
				_bPrinting = true;
				// Empty text starts no thread and leaves _bPrinting unchanged.
				new Thread(new PrintVeriFoneThread()).start();
			}
		}
		catch(Exception e)
		{
			Common.logError(e, "ReceiptPrinter.printVeriFoneReceipt");
		}
	}
	
	/*
	 * Set the meter busy flag.
	 */
	public void setMeterBusy(boolean bBusy)
	{
		_bMeterBusy = bBusy;
		if (_bMeterBusy == false) _wait.open();
	}
	
	/*
	 * Set the printer paper available flag.
	 */
	public void setPrinterHasPaper(boolean bHasPaper)
	{
		_bHasPaper = bHasPaper;
		_wait.open();
	}
	
	/*
	 * Printer thread.
	 */
	private class PrintThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// Format the text in manageable chunks.
				int iStart = 0;
				int iBusyCount = 0;
				
				// Get the settings.
				AppModel model = AppModel.getInstance();
				boolean bMarquee = model.getSettings().isVeriFoneMarquee();
				boolean bPulsar = model.getSettings().isPulsarMeter();
				
				// Look for a logo block identifier. This will display logo 1.
				int iLen = _text.length();
				int iPrintLogo = _text.indexOf('~'); // Check for logo.
				
				// Remove any logo character from the receipt.
				if (bMarquee && iPrintLogo != -1)
				{
					// Only the first '~' is removed for Marquee output.
					_text = _text.substring(0, iPrintLogo) + _text.substring(iPrintLogo + 1);
					iLen = _text.length();
					iPrintLogo = -1; // No longer applicable to the new receipt.
				}

				// Empty text stops the loop before charAt(iStart) could throw.
				if (iLen == 0) _bPrinting = false;
				SerialInterface meterInterface = model.getMeterInterface();
				
				while (_bPrinting)
				{
					// Don't print while the meter is busy.
					if (_bMeterBusy && ++iBusyCount < 4)
					{
						// A ConditionVariable stays open after open(), so it is closed first.
						// Otherwise a stale open would end the wait at once.
						_wait.close();
						// On a timeout the loop retries. After three timed-out waits, about 13.5
						// seconds, the segment prints even if the meter is still busy.
						if (!_wait.block(WAIT)) continue;
					}
					
					iBusyCount = 0;
					
					// Check to see if this is the last segment.
					int iEnd = iStart + _maxLen;
					if (iEnd > iLen)
					{
						// The segment starts before the end of text and ends
						// after the end of text.
						iEnd = iLen;
					}
					if (iStart < iPrintLogo && iEnd >= iPrintLogo)
					{
						// The segment starts before the logo is to be printed
						// but extends pass that point. End the segment at the
						// logo position.
						iEnd = iPrintLogo;
					}

					// Build the text to print.
					if (_text.charAt(iStart) == '~')
					{
						if (_receiptInfo.isUseSpecialLogoCmdSet())
						{
							MeterPacket packet = new MeterPacket(MeterPacket.Command.VF_PRINT_LOGO);
							meterInterface.sendPacket(packet);
						}
						else
						{
							// 0x1B (033) ESC + 0x47 (G) + 0x31 (1) + 0x0A Logo
							byte data[] = { 0x1B, 0x47, 0x31, 0x0A };
							MeterPacket packet = new MeterPacket(MeterPacket.Command.PRINT_BLOCK, data);
							meterInterface.sendPacket(packet);							
						}
						
						// The segment before was cut at the logo, so the '~' starts this one.
						// Consuming just that character lets the next segment begin right after
						// it.
						iEnd = iStart + 1; // Just printing the logo.
					}
					else if (bMarquee)
					{
						// Build a marquee packet to do the printing.
						MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.PRINTING);
						packet.PR_CharsPerLine = _receiptInfo.getCharsPerLine();
						packet.PR_Text = _text.substring(iStart, iEnd);
		        		meterInterface.sendPacket(packet);
					}
					else if (_receiptInfo.isBlockPrinter())
					{
						// Send larger text blocks to the printer.
						String temp = _text.substring(iStart, iEnd);
						Common.logMessage("Printing:\n" + temp);
						meterInterface.sendPacket
							(new MeterPacket(MeterPacket.Command.PRINT_LARGE_BLOCK, temp.getBytes()));
					}
					else
					{
						// Build the traditional block text packet.
						meterInterface.sendPacket
							(new MeterPacket(MeterPacket.Command.PRINT_BLOCK, _text.substring(iStart, iEnd).getBytes()));						
					}
			        
					// Set the new start index for the next segment.
					iStart = iEnd;
	
					// Determine if we are done printing.
					if (iEnd == iLen)
					{
						_bPrinting = false;
					}
					else
					{
						// Wait for the meter to finish printing, or time out.
						// The delay used depends on whether we are connected
						// to a Pulsar unit.
						_wait.close();
						// If nothing opens _wait within WAIT, the next segment goes out
						// immediately with no extra sleep.
						if (_wait.block(WAIT))
						{
						    // Sleep just a little bit if connected to a Pulsar unit.
							try
							{
								if (bPulsar)
								{
									Thread.sleep(100);
								}
								else
								{
									// Sleep for a full second otherwise.
									Thread.sleep(1000);
								}
							}
							catch(Exception e) {}
						}
					}
				}
			}
			catch(Exception e)
			{
				// Clearing the flag lets isPrinting report idle after a failure.
				_bPrinting = false;
				Common.logError(e, "ReceiptPrinter.PrintThread");
			}
		}
	}
	
	/*
	 * VeriFone Printer thread.
	 */
	private class PrintVeriFoneThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// Format the text in manageable chunks.
				int iStart = 0;
				
				// Get the settings.
				boolean bMarquee = AppModel.getInstance().getSettings().isVeriFoneMarquee();
				SerialInterface vInterface = AppModel.getInstance().getVeriFoneInterface();

				// Build a packet to initialize paper status.
				if (bMarquee == false)
				{
					VeriFonePacket packet = new VeriFonePacket(VeriFonePacket.Command.TO_VF_PRINT);
					packet.setData("\033S");
					// Cleared before the status request goes out, so only a setPrinterHasPaper
					// call within WAIT counts. A timeout means no paper, and nothing is printed.
					_bHasPaper = false;
					vInterface.sendPacket(packet);
					_wait.close();
					_wait.block(WAIT); // Wait for the printer to return paper status.
				}
				else
				{
					// Marquee does not return paper status; assume paper.
					_bHasPaper = true;
				}
				
				if (_bHasPaper)
				{
					// Printer has paper.
					int iLen = _text.length();
					Common.logMessage("Receipt length: " + iLen);
					
					while (_bPrinting)
					{
						// Check to see if this is the last segment.
						int iEnd = iStart + _maxLen;
						if (iEnd > iLen)
						{
							// The segment starts before the end of text and ends
							// after the end of text.
							iEnd = iLen;
						}
						
						// Print an optimal length chunk of text at a time.
						Common.logMessage("Printing " + iStart + " - " + iEnd);
						if (bMarquee)
						{
							// Build a marquee packet to do the printing.
							MarqueePacket packet = new MarqueePacket(MarqueePacket.Command.PRINTING);
							packet.PR_CharsPerLine = _receiptInfo.getCharsPerLine();
							packet.PR_Text = _text.substring(iStart, iEnd);
			        		vInterface.sendPacket(packet);
						}
						else
						{
							// Build a VeriFone packet to do the printing.
							VeriFonePacket packet = new VeriFonePacket(VeriFonePacket.Command.TO_VF_PRINT);
							packet.setData(_text.substring(iStart, iEnd));
			        		vInterface.sendPacket(packet);
						}
				        
						// Set the new start index for the next segment.
						iStart = iEnd;
		
						// Determine if we are done printing.
						if (iEnd == iLen)
						{
							_bPrinting = false;
						}
						else
						{
							_wait.close();
							// Pauses up to 250 ms between segments, less if _wait is opened.
							_wait.block(WAIT_VERIFONE);
						}
					}
				}
				else
				{
					// Printer has no paper.
					_bPrinting = false;
				}
			}
			catch(Exception e)
			{
				_bPrinting = false;
				Common.logError(e, "ReceiptPrinter.PrintVeriFoneThread");
			}
		}
	}
}
