package kr.co.vellevel.isap.drools.alarm;

import static kr.co.vellevel.isap.drools.alarm.AlarmTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import kr.co.vellevel.isap.drools.alarm.biz.TicketAPIService;
import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketAPIDTO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.WorkSchdDTO;

import org.junit.jupiter.api.Test;

/** Tickets through the workflow model of the Activiti stand-in */
class TicketApiTest {

	private static TicketAPIDTO param(long taskPkSeq, String choiceValue, int total, int current) {
		TicketAPIDTO param = new TicketAPIDTO();
		param.setRequest1Code("MT5");
		param.setRequest2Code("MT5UM1");
		param.setRequest3Code("MT5UM1UM2");
		param.setTaskPkSeq(taskPkSeq);
		param.setCompanySeq(1001);
		param.setChoiceValue(choiceValue);
		param.setTotalApprovalLevel(total);
		param.setCurrentApprovalLevel(current);
		param.setRegUserId("tester");
		param.setModUserId("tester");
		return param;
	}

	private static TicketAPIService api() throws Exception {
		return context().getBean(TicketAPIService.class);
	}

	/** a ticket opened as createTicket opens it: at its first task */
	private static long open(long taskPkSeq) throws Exception {
		api().punch(param(taskPkSeq, null, 0, 0));
		return api().getTicketSeq(param(taskPkSeq, null, 0, 0));
	}

	private static List<String> steps(long ticketSeq) throws Exception {
		return db().queryForList("SELECT current_event_id FROM ticket_history WHERE ticket_seq = ? ORDER BY ticket_history_seq", String.class, ticketSeq);
	}

	/** tickets counted for the on-duty members of request code MT5UM1UM2 */
	private static int counted() {
		return count("SELECT sum(ticket_count) FROM work_schd WHERE role_code = 'WRR03'");
	}

	private static String status(long ticketSeq) throws Exception {
		return db().queryForObject("SELECT status_code FROM ticket WHERE ticket_seq = ?", String.class, ticketSeq);
	}

	@Test
	void alarmOpensTicketAtFirstTask() throws Exception {
		send(alarm(1001, 6001, "198.51.100.60"));
		waitFor(() -> count("SELECT count(*) FROM alarm_result WHERE company_id = 1001 AND rule_id = 6001") == 1);
		long resultSeq = db().queryForObject("SELECT result_seq FROM alarm_result WHERE rule_id = 6001", Long.class);
		long ticketSeq = db().queryForObject("SELECT ticket_seq FROM alarm_result WHERE result_seq = ?", Long.class, resultSeq);
		assertEquals(resultSeq, db().queryForObject("SELECT task_pk_seq FROM ticket WHERE ticket_seq = ?", Long.class, ticketSeq));
		assertEquals(List.of("startevent1", "usertask1"), steps(ticketSeq));
		assertEquals("MT2UM1", status(ticketSeq));
		assertEquals("Company A", db().queryForObject("SELECT company_name FROM ticket WHERE ticket_seq = ?", String.class, ticketSeq));
	}

	@Test
	void gatewayChoiceLeadsToItsTaskAndTheEnd() throws Exception {
		long report = open(9001);
		api().punch(param(9001, "report", 0, 0));
		assertEquals(List.of("startevent1", "usertask1", "usertask2", "endevent1"), steps(report));
		assertEquals("MT2UM4", status(report));
		assertEquals("MT2UM4", api().getStatusInfo(param(9001, null, 0, 0)).getStatusCode());
		assertEquals("44444", api().punch(param(9001, "report", 0, 0)), "an ended ticket is not forwarded");

		long wrong = open(9002);
		api().punch(param(9002, "WD", 0, 0));
		assertEquals(List.of("startevent1", "usertask1", "usertask3", "endevent1"), steps(wrong));
	}

	@Test
	void approvalLevels() throws Exception {
		long single = open(9011);
		api().punch(param(9011, "report", 1, 1));
		assertEquals("MT2UM4", status(single));

		long multi = open(9012);
		int counted = counted();
		assertEquals("88888", api().punch(param(9012, "report", 3, 2)), "middle step of a multi-level approval");
		assertEquals(counted + 1, counted(), "the member of the step is looked up and counted once");
		assertEquals(List.of("startevent1", "usertask1", "usertask1"), steps(multi));
		assertEquals(2, db().queryForObject("SELECT current_approval_level FROM ticket_history WHERE ticket_seq = ? ORDER BY ticket_history_seq DESC LIMIT 1", Integer.class, multi));
		assertEquals("MT2UM1", status(multi));
		api().punch(param(9012, "report", 3, 3));
		assertEquals(List.of("startevent1", "usertask1", "usertask1", "usertask1", "usertask2", "endevent1"), steps(multi));

		long first = open(9013);
		api().punch(param(9013, "WD", 3, 1));
		assertEquals("MT2UM4", status(first), "the first step of a multi-level approval forwards");
	}

	@Test
	void kickPushesTheOriginalTicket() throws Exception {
		long ticketSeq = open(9021);
		api().kick(param(9021, "WD", 0, 0));
		assertEquals(List.of("startevent1", "usertask1", "usertask3", "endevent1"), steps(ticketSeq));
		assertEquals("MT2UM4", status(ticketSeq));
	}

	@Test
	void forceTerminateEndsTicketOrAnswersNoHistory() throws Exception {
		long ticketSeq = open(9031);
		assertEquals("88888", api().forceTerminateTicket(param(9031, null, 0, 0)));
		assertEquals("endevent1", steps(ticketSeq).get(2));
		assertEquals("MT2UM4", status(ticketSeq));

		db().update("INSERT INTO ticket (request3_code, task_pk_seq, status_code) VALUES ('MT5UM1UM2', 9032, 'MT2UM1')");
		assertEquals("-----", api().forceTerminateTicket(param(9032, null, 0, 0)));
	}

	@Test
	void onDutyMemberByRoleCountsTheTicket() throws Exception {
		TicketAPIDTO param = param(9041, null, 0, 0);
		param.setRequest3Code("MT5UM1UM3");
		WorkSchdDTO member = api().getCurrentTimeAssignMember(param);
		assertEquals("duty04", member.getMemberUserId());
		assertEquals(1, count("SELECT ticket_count FROM work_schd WHERE member_seq = 2"));

		param.setRequest3Code("MT5UM1UM2");
		int counted = counted();
		assertEquals("duty03", api().getCurrentTimeAssignMember(param).getMemberUserId());
		assertEquals(counted + 1, counted(), "of two members with the role only the assigned one is counted");

		param.setRequest3Code("MT5UM1UM4");
		param.setAssignSeq(7);
		assertEquals("requester", api().getCurrentTimeAssignMember(param).getMemberUserId(), "nobody on duty: the requester");
	}
}
