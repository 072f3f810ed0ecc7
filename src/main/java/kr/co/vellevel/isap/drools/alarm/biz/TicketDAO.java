/*
 * Wraps MyBatis statements in the ticketApi. namespace for ticket API work: it reads ticket,
 * history, workflow and API status rows, inserts history and API records, and updates API and
 * original ticket data. Each method forwards its DTO or key to one mapped statement. Inserts
 * return the affected-row count, while the update methods return nothing, so callers cannot tell
 * how many rows changed.
 */
package kr.co.vellevel.isap.drools.alarm.biz;

import java.util.List;

import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketAPIDTO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketHistoryVO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketVO;

import org.apache.ibatis.session.SqlSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class TicketDAO {

	@Autowired
	private SqlSession sqlSession;

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private static final String ns = "ticketApi.";

	public List<TicketVO> selectCheckTicketList(TicketAPIDTO ticketapidto) {

		return sqlSession.selectList(ns + "selectCheckTicketList", ticketapidto);
	}

	public List<TicketHistoryVO> selectTicketHistoryList(TicketAPIDTO ticketapidto) {

		return sqlSession.selectList(ns + "selectTicketHistoryList", ticketapidto);
	}

	/**
	 * Returns null when no row matches the member sequence, since selectOne yields null for an
	 * empty result.
	 */
	public String selectGetId(long memberSeq) {

		return sqlSession.selectOne(ns + "selectGetId", memberSeq);
	}

	public int insertTicketHistoryData(TicketHistoryVO vo) {
		return sqlSession.insert(ns + "insertTicketHistoryData", vo);
	}

	public String selectGetWorkflow(TicketAPIDTO vo) {

		return sqlSession.selectOne(ns + "selectGetWorkflow", vo);

	}

	public int insertTicketAPIData(TicketAPIDTO vo) {
		return sqlSession.insert(ns + "insertTicketAPIData", vo);

	}

	/**
	 * Resolves through ticketApi.selectCompanyName, a different mapped statement from
	 * CommonDao.selectCompanyName. The primitive long parameter means a null sequence cannot be
	 * passed.
	 */
	public String selectCompanyName(long companySeq) {

		return sqlSession.selectOne(ns + "selectCompanyName", companySeq);
	}

	public void updateTicketAPIData(TicketAPIDTO vo) {
		sqlSession.update(ns + "updateTicketAPIData", vo);

	}

	public List<TicketAPIDTO> selectAPIStatusInfo(TicketAPIDTO vo) {
		return sqlSession.selectList(ns + "selectAPIStatusInfo", vo);

	}

	public List<TicketVO> selectCheckOriginalTicketList(TicketAPIDTO ticketapidto) {
		return sqlSession.selectList(ns + "selectCheckOriginalTicketList", ticketapidto);
	}

	public void updateOriginalTicketAPIData(TicketAPIDTO ticketapidto) {
		sqlSession.update(ns + "updateOriginalTicketAPIData", ticketapidto);

	}

}
