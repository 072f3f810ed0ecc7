/*
 * Integration tests of auto reporting and of the mail and SMS senders. Alarms of rule 5005, which
 * is in auto_report_rule, are sent for companies with different report settings. The tests check
 * the mail read back over IMAP, the mail file, the SC_TRAN and MMS_MSG rows, the history tables
 * and the ticket path.
 */
package kr.co.vellevel.isap.drools.alarm;

import static kr.co.vellevel.isap.drools.alarm.AlarmTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import kr.co.vellevel.isap.drools.alarm.common.sender.EmailSender;
import kr.co.vellevel.isap.drools.alarm.common.sender.EmailVO;
import kr.co.vellevel.isap.drools.alarm.common.sender.SmsSender;

import org.junit.jupiter.api.Test;

/** Auto report by e-mail (GreenMail), mail file and SMS (MariaDB) */
class ReportTest {

	/** subject and text of each mail in the address's inbox, read over IMAP */
	private static List<String> mails(String address) throws Exception {
		// Logs in on the local IMAP port with the address as both user and password, and closes
		// the store even when reading fails.
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, address, address);
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			List<String> mails = new ArrayList<>();
			for (Message message : inbox.getMessages()) {
				mails.add(message.getSubject() + "\n" + message.getContent());
			}
			return mails;
		} finally {
			store.close();
		}
	}

	private static Map<String, Object> result(long companyId, String srcIp) throws Exception {
		waitFor(() -> count("SELECT count(*) FROM alarm_result WHERE company_id = ? AND src_ip = ?", companyId, srcIp) == 1);
		return db().queryForMap("SELECT * FROM alarm_result WHERE company_id = ? AND src_ip = ?", companyId, srcIp);
	}

	private static int sent(String phone) throws Exception {
		// Counts only SC_TRAN, the table short messages land in; MMS rows go to MMS_MSG.
		return sms().queryForObject("SELECT count(*) FROM SC_TRAN WHERE TR_PHONE = ?", Integer.class, phone);
	}

	@Test
	void autoReportMailsTextsAndTakesReportStep() throws Exception {
		send(alarm(1005, 5005, "198.51.100.100"));
		Map<String, Object> result = result(1005, "198.51.100.100");
		Object resultSeq = result.get("result_seq");
		assertEquals("Y", result.get("report_yn"));
		List<String> mails = mails("soc1005@customer.example");
		assertEquals(1, mails.size());
		// The subject holds the company name and the alarm_rule name from the fixture, then a dash
		// and the ticket number.
		assertTrue(mails.get(0).startsWith("[SECUDIUM][Company E]Web attack-" + result.get("ticket_seq")), mails.get(0));
		assertTrue(mails.get(0).contains("198.51.100.100") && mails.get(0).contains("Injection") && mails.get(0).contains("GET /?id=1 union select"));
		assertTrue(mails.get(0).contains("침해위협 보고서"), "template text read as UTF-8 on a host of another charset");
		assertEquals(1, count("SELECT count(*) FROM alarm_conduct_history WHERE alarm_result_seq = ? AND conduct_section = 'RD'", resultSeq));
		assertEquals(1, count("SELECT count(*) FROM alarm_mail_history WHERE alarm_result_seq = ? AND receiver_email = 'soc1005@customer.example'", resultSeq));
		// Of company 1005's two receivers, only the 010 number gets a text, yet alarm_sms_history
		// gets a row for each.
		assertEquals(1, sent("010-1234-5678"));
		assertEquals(0, sent("02-123-4567"), "not a mobile number");
		assertEquals(2, count("SELECT count(*) FROM alarm_sms_history WHERE alarm_result_seq = ?", resultSeq));
		// A reported alarm passes usertask2 to the end event, unlike the filtered path through
		// usertask3.
		assertEquals(List.of("startevent1", "usertask1", "usertask2", "endevent1"), db().queryForList(
				"SELECT current_event_id FROM ticket_history WHERE ticket_seq = ? ORDER BY ticket_history_seq", String.class, result.get("ticket_seq")));

		// A second alarm of the same company and rule still records the RD step, but sends no mail
		// or text again.
		send(alarm(1005, 5005, "198.51.100.101"));
		Object again = result(1005, "198.51.100.101").get("result_seq");
		assertEquals(1, count("SELECT count(*) FROM alarm_conduct_history WHERE alarm_result_seq = ? AND conduct_section = 'RD'", again));
		assertEquals(0, count("SELECT count(*) FROM alarm_mail_history WHERE alarm_result_seq = ?", again), "report already sent");
		assertEquals(0, count("SELECT count(*) FROM alarm_sms_history WHERE alarm_result_seq = ?", again));
		assertEquals(1, mails("soc1005@customer.example").size());
	}

	@Test
	void companyAWritesMailFileInstead() throws Exception {
		// Company 1002961's report is written to mailData/<result_seq>.mail instead of being
		// mailed or texted; srcCountry is also removed from the detail.
		send(alarm(1002961, 5005, "198.51.100.110").replace("\"srcCountry\":\"KR\",", ""));
		Object resultSeq = result(1002961, "198.51.100.110").get("result_seq");
		String file = new String(Files.readAllBytes(new File("mailData", resultSeq + ".mail").toPath()), "UTF-8");
		assertTrue(file.contains("198.51.100.110") && file.contains("GET /?id=1 union select") && file.contains("soc@custa.example"), file);
		assertEquals(0, count("SELECT count(*) FROM alarm_mail_history WHERE alarm_result_seq = ?", resultSeq));
		assertEquals(0, count("SELECT count(*) FROM alarm_sms_history WHERE alarm_result_seq = ?", resultSeq));
		assertEquals(0, sent("010-2222-3333"));
		assertTrue(mails("soc@custa.example").isEmpty());
	}

	@Test
	void companyBTextIsShortRuleForm() throws Exception {
		// The text leaves out the bracketed tags of the rule name and ends with the agent address.
		send(alarm("Alarm", 1002238, 5005, "[IPS] [HIGH] [WEB] SQL Injection", "198.51.100.120"));
		result(1002238, "198.51.100.120");
		String text = sms().queryForObject("SELECT TR_MSG FROM SC_TRAN WHERE TR_PHONE = '010-4444-5555'", String.class);
		assertTrue(text.startsWith("[에이비씨보안]SQL Injection") && text.contains("차단") && text.endsWith("192.0.2.5"), text);

		// Without an action, and with another agent, the same company gets the detected-only
		// wording, found by the new agent address at the end.
		send(alarm("Alarm", 1002238, 5005, "[IPS] [HIGH] [WEB] SQL Injection", "198.51.100.121").replace("\"action\":\"D\",", "").replace("192.0.2.5", "192.0.2.6"));
		result(1002238, "198.51.100.121");
		text = sms().queryForObject("SELECT TR_MSG FROM SC_TRAN WHERE TR_PHONE = '010-4444-5555' AND TR_MSG LIKE '%192.0.2.6'", String.class);
		assertTrue(text.contains("탐지"), "no action: detected only");
	}

	@Test
	void textMailGoesToValidRecipientsOnly() throws Exception {
		// One of the two recipients is not a valid address, so only the valid one receives the
		// mail.
		context().getBean(EmailSender.class).sendTxtEmail(new EmailVO("security-center@mail.example",
				"ops@mail.example; not-an-address", null, null, "plain notice", "hello operators"));
		List<String> mails = mails("ops@mail.example");
		assertEquals(1, mails.size());
		assertEquals("plain notice\nhello operators", mails.get(0).trim());

		// A template with no file makes sendTempletEmail throw IOException before any mail goes
		// out.
		assertThrows(IOException.class, () -> context().getBean(EmailSender.class).sendTempletEmail(new EmailVO("security-center@mail.example",
				"ops2@mail.example", null, null, EmailSender.EmailTemplate.ISD_WRONG, "no template", new HashMap<>())), "template missing");
		assertTrue(mails("ops2@mail.example").isEmpty());
	}

	@Test
	void smsAndMmsOnlyToMobileNumbers() throws Exception {
		SmsSender sender = context().getBean(SmsSender.class);
		long key = sender.sendMMS("010-7777-8888", "title", "mms text");
		assertEquals("mms text", sms().queryForObject("SELECT MSG FROM MMS_MSG WHERE MSGKEY = ? AND PHONE = '010-7777-8888'", String.class, key));
		// A landline is refused: 0 is returned and no SC_TRAN row is written.
		assertEquals(0, sender.sendSMS("031-777-8888", "landline"));
		assertEquals(0, sent("031-777-8888"));
		// Mobile numbers are accepted with or without dashes; the returned key is the TR_NUM of
		// the new row.
		key = sender.sendSMS("01077778888", "mobile");
		assertEquals("mobile", sms().queryForObject("SELECT TR_MSG FROM SC_TRAN WHERE TR_NUM = ?", String.class, key));
	}
}
