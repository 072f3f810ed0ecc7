/*
 * Contract for queueing a short or titled message to a phone number.
 */
package kr.co.vellevel.isap.drools.alarm.common.sender;

public interface SmsSender {
    long sendSMS(String reciver, String message);

    long sendMMS(String reciver, String title, String message);
}
