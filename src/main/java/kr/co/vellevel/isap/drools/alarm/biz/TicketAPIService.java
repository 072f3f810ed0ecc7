package kr.co.vellevel.isap.drools.alarm.biz;

import java.io.IOException;
import java.util.List;

import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketAPIDTO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketHistoryVO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.TicketVO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.WorkSchdDTO;
import kr.co.vellevel.isap.drools.alarm.common.Constants;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Moves tickets through a workflow model fetched over HTTP. Each step is stored as a
 * ticket_history row, and the current step name and status are stored on the ticket row. Business
 * outcomes come back as five-character string codes.
 */
@Service
public class TicketAPIService {

	@Autowired
	private TicketDAO dao;
	@Autowired
	private CommonDao cdao;
	
	public long getTicketSeq(TicketAPIDTO param) throws Exception {
		List<TicketVO> ticketList = dao.selectCheckTicketList(param);
		// Returns 0 when no ticket matches.
		return ticketList.size() > 0 ? ticketList.get(0).getTicketSeq() : 0;
	}
	
	public TicketAPIDTO getStatusInfo(TicketAPIDTO param) throws Exception {
		TicketAPIDTO returnDto = new TicketAPIDTO();
		List<TicketAPIDTO> list = dao.selectAPIStatusInfo(param);
		if(list.size() > 0) {
			// When nothing matches, a new TicketAPIDTO is returned instead of null.
			returnDto = list.get(0);
		}
		return returnDto;
	}
	
	public String forceTerminateTicket(TicketAPIDTO param) throws Exception {
		// Returns "-----" both when no ticket is found and when the ticket has no history.
		// terminate runs only when history exists.
		List<TicketVO> ticketList = dao.selectCheckTicketList(param);
		if(ticketList.size() > 0) {
			param.setTicketSeq(ticketList.get(0).getTicketSeq());
			List<TicketHistoryVO> ticketHistoryList = dao.selectTicketHistoryList(param);
			if(ticketHistoryList.size() > 0) {
				return terminate(param);
			}
		}
		return "-----";	// 에러메시지로 -----이면 히스토리 없음
	}

	public WorkSchdDTO getCurrentTimeAssignMember(TicketAPIDTO param) {
		WorkSchdDTO dto = new WorkSchdDTO();
		List<WorkSchdDTO> list = cdao.selectCurrentTimeWorkingMemberList(dto);
		if(list.size() > 0) {
			for(WorkSchdDTO eachDto : list) {
				// The first member in the list whose role matches the request3Code pair wins, and
				// that member's ticket count data is written with modUserId. Only these three
				// request3Code values select a role; any other value goes straight to the
				// fallback.
				if("MT5UM1UM2".equals(param.getRequest3Code()) && "WRR03".equals(eachDto.getRoleCode())) {
					eachDto.setModUserId(param.getModUserId());
					cdao.updateTicketCountData(eachDto);
					dto = eachDto;
					break;
				} else if("MT5UM1UM3".equals(param.getRequest3Code()) && "WRR04".equals(eachDto.getRoleCode())) {
					eachDto.setModUserId(param.getModUserId());
					cdao.updateTicketCountData(eachDto);
					dto = eachDto;
					break;
				} else if("MT5UM1UM4".equals(param.getRequest3Code()) && "WRR06".equals(eachDto.getRoleCode())) {
					eachDto.setModUserId(param.getModUserId());
					cdao.updateTicketCountData(eachDto);
					dto = eachDto;
					break;
				}
			}
		}
		// 이 리스트에서 아무것도 안가져왔으면 그냥 현재시간 근무자가 없다면 request 시킨 담당자를 가져온다.
		if(dto.getMemberSeq()==0 && StringUtils.isEmpty(dto.getMemberUserId())) {
			// This fallback covers an empty list or no role match: it uses assignSeq from param
			// and looks up its user id. Callers overwrite assignSeq with each matched member, so a
			// later call that matches nothing returns that member.
			dto.setMemberSeq(param.getAssignSeq());
			dto.setMemberUserId(dao.selectGetId(param.getAssignSeq()));
		}
		return dto;
	}
	
	public String punch(TicketAPIDTO param) throws Exception {
		// P : forward
		List<TicketVO> ticketList = dao.selectCheckTicketList(param);
		if(ticketList.size() > 0) {
			param.setTicketSeq(ticketList.get(0).getTicketSeq());	// MT2UM4(종료상태)인 경우가 존재할 수 있으므로 여기서 MT2UM4에 대한 ticketSeq가 맨마지막것을 가져오므로, 먼저 히스토리 있는지 확인한 후 punch 실행하도록 한다.
			List<TicketHistoryVO> ticketHistoryList = dao.selectTicketHistoryList(param);
			if(ticketHistoryList.size() > 0) {
				// With direction B, nothing is written and "-----" is returned. An empty history
				// still goes through generate and forward whatever the direction.
				if(!"B".equals(param.getDirection())) {
					// direction이 B가 아닐 때만 punch 실행
					if("MT2UM4".equals(ticketList.get(0).getStatusCode())) {
						// 종료된 상황이면 forward 안될 수 있도록 ...
						return "44444";
					} else {
						// approvalLevel값들이 모두 0보다 클 때만 결재 단계 처리
						if((param.getTotalApprovalLevel() > 0) && (param.getCurrentApprovalLevel() > 0)) {
							// Worked example with a total of 3. Level 1 forwards with levels 3 and
							// 1. Level 2 only records a row and returns 88888. Level 3 records a
							// row, resets the levels to 0 and forwards. Any pair not caught below,
							// such as current 2 of total 1, is treated as an intermediate level.
							if((param.getTotalApprovalLevel() > 1) && (param.getCurrentApprovalLevel()) == 1) {
								// 복수결재
								return forward(param);
							} else if ((param.getTotalApprovalLevel() == 1) && (param.getCurrentApprovalLevel() == 1)) {
								// 단독결재 호출 시
								forward(param);
								// A single-level approval moves two steps. The first forward
								// records the next step with levels 1 and 1. The levels are then
								// reset to 0, and a second forward advances from the row just
								// written.
								param.setTotalApprovalLevel(0);
								param.setCurrentApprovalLevel(0);
								return forward(param);
							} else if (param.getCurrentApprovalLevel() == param.getTotalApprovalLevel()) {
								// 복수결재일 경우 마지막 단계 도달 시
								// 히스토리 업무계획 설정 후 forward
								TicketHistoryVO thvo = ticketHistoryList.get(ticketHistoryList.size() - 1);
								// The final approval is recorded by re-inserting the latest
								// history row with the new member, levels and description. The
								// levels are then reset so that the next forward writes the next
								// step with levels 0.
								thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
								WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
								String workPlanId = workPlan.getMemberUserId();
								if(StringUtils.isNotEmpty(workPlanId)) {
									param.setAssignSection("TI");	// 순환근무자
									param.setAssignSeq(workPlan.getMemberSeq());
									thvo.setOutgoingTargetMemberId(workPlanId);
								}
								thvo.setRegUsrId(param.getRegUserId());
								thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());
								thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());
								thvo.setDescription(param.getDescription());
								dao.insertTicketHistoryData(thvo);
								// 0, 0으로 리셋시키고 forward 시킨다.
								param.setTotalApprovalLevel(0);
								param.setCurrentApprovalLevel(0);
								return forward(param);
							} else {
								// 복수결재일 경우 중간 단계
								// 히스토리 업무계획 설정 후, forward 날리지 않음
								TicketHistoryVO thvo = ticketHistoryList.get(ticketHistoryList.size() - 1);
								// An intermediate approval re-inserts the latest history row with
								// the new member, levels and description. The workflow position
								// stays where it was, and 88888 is returned without a forward.
								thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
								WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
								String workPlanId = workPlan.getMemberUserId();
								if(StringUtils.isNotEmpty(workPlanId)) {
									param.setAssignSection("TI");	// 순환근무자
									param.setAssignSeq(workPlan.getMemberSeq());
									thvo.setOutgoingTargetMemberId(workPlanId);
								}
								thvo.setRegUsrId(param.getRegUserId());
								thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());
								thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());
								thvo.setDescription(param.getDescription());
								dao.insertTicketHistoryData(thvo);
								return "88888";
							}
						} else {
							// 결재 레벨이 없으면 바로 forward
							return forward(param);
						}
					}
				}
			} else if(ticketHistoryList.size() == 0) {
				// The ticket exists but has no history. generate adds the start-event row to the
				// found ticketSeq without inserting a ticket, and forward then takes the first
				// step.
				generate(param);
				return forward(param);
			}
			return "-----";	// direction이 B인 경우
		} else if(ticketList.size() == 0) {
			// For a new ticket, param's ticketSeq is not set here. generate inserts the ticket
			// only when that value is 0, then writes the start row before the first forward.
			generate(param);
			return forward(param);
		}
		return "xxxxx";
	}
	
	public String kick(TicketAPIDTO param) throws Exception {
		// P : push
		List<TicketVO> ticketList = dao.selectCheckOriginalTicketList(param);
		if(ticketList.size() > 0) {
			param.setTicketSeq(ticketList.get(0).getTicketSeq());	// MT2UM4(종료상태)인 경우가 존재할 수 있으므로 여기서 MT2UM4에 대한 ticketSeq가 맨마지막것을 가져오므로, 먼저 히스토리 있는지 확인한 후 kick 실행하도록 한다.
			List<TicketHistoryVO> ticketHistoryList = dao.selectTicketHistoryList(param);
			if(ticketHistoryList.size() > 0) {
				if(!"B".equals(param.getDirection())) {
					// direction이 B가 아닐 때만 kick 실행
					if("MT2UM4".equals(ticketList.get(0).getStatusCode())) {
						// 종료된 상황이면 push 안될 수 있도록 ...
						return "44444";
					} else {
						// approvalLevel값들이 모두 0보다 클 때만 결재 단계 처리
						if((param.getTotalApprovalLevel() > 0) && (param.getCurrentApprovalLevel() > 0)) {
							if((param.getTotalApprovalLevel() > 1) && (param.getCurrentApprovalLevel()) == 1) {
								// 복수결재
								return push(param);
							} else if ((param.getTotalApprovalLevel() == 1) && (param.getCurrentApprovalLevel() == 1)) {
								// 단독결재 호출 시
								push(param);
								// As in punch, the first push records levels 1 and 1, and the
								// second advances with the levels reset to 0.
								param.setTotalApprovalLevel(0);
								param.setCurrentApprovalLevel(0);
								return push(param);
							} else if (param.getCurrentApprovalLevel() == param.getTotalApprovalLevel()) {
								// 복수결재일 경우 마지막 단계 도달 시
								// 히스토리 업무계획 설정 후 push
								TicketHistoryVO thvo = ticketHistoryList.get(ticketHistoryList.size() - 1);
								// Re-inserts the latest history row for the final approval before
								// resetting the levels and pushing.
								thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
								WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
								String workPlanId = workPlan.getMemberUserId();
								if(StringUtils.isNotEmpty(workPlanId)) {
									param.setAssignSection("TI");	// 순환근무자
									param.setAssignSeq(workPlan.getMemberSeq());
									thvo.setOutgoingTargetMemberId(workPlanId);
								}
								thvo.setRegUsrId(param.getRegUserId());
								thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());
								thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());
								thvo.setDescription(param.getDescription());
								dao.insertTicketHistoryData(thvo);
								// 0, 0으로 리셋시키고 push 시킨다.
								param.setTotalApprovalLevel(0);
								param.setCurrentApprovalLevel(0);
								return push(param);
							} else {
								// 복수결재일 경우 중간 단계
								// 히스토리 업무계획 설정 후, push 날리지 않음
								TicketHistoryVO thvo = ticketHistoryList.get(ticketHistoryList.size() - 1);
								// Intermediate approval: re-inserts the latest history row and
								// returns 88888 without a push.
								thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
								WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
								String workPlanId = workPlan.getMemberUserId();
								if(StringUtils.isNotEmpty(workPlanId)) {
									param.setAssignSection("TI");	// 순환근무자
									param.setAssignSeq(workPlan.getMemberSeq());
									thvo.setOutgoingTargetMemberId(workPlanId);
								}
								thvo.setRegUsrId(param.getRegUserId());
								thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());
								thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());
								thvo.setDescription(param.getDescription());
								dao.insertTicketHistoryData(thvo);
								return "88888";
							}
						} else {
							// 결재 레벨이 없으면 바로 push
							return push(param);
						}
					}
				}
			} else if(ticketHistoryList.size() == 0) {
				generate(param);
				return push(param);
			}
			return "-----";	// direction이 B인 경우
		} else if(ticketList.size() == 0) {
			generate(param);
			return push(param);
		}
		return "xxxxx";
	}

	/* 최초 티켓 생성 시 호출되어 티켓을 생성하는 함수 */
	private String generate(TicketAPIDTO param) throws Exception {
		/**
		 *	1. workflow 정보 가져오기
		 *		- name, model url
		 *	2. workflow 내용 중 startevent의 정보들 가져오기 (ticket, ticket_history 테이블 데이터 저장용)
		 *		- name, id, in/out
		 *	3. 2번의 정보로 "in/out" 등을 분기하여 ticket history 테이블 저장
		 */
		
		// 1.
		String url = Constants.ACTIVITI_URL;
		// The model URL is ACTIVITI_URL followed by the trimmed workflow id and "/model". For
		// example, " wf1 " gives ACTIVITI_URL + "wf1/model".
		url += dao.selectGetWorkflow(param).trim() + "/model";
		
		TicketHistoryVO thvo = new TicketHistoryVO();
		
		try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
			HttpGet request = new HttpGet(url);
			request.addHeader("content-type", "application/json");
			request.addHeader("Authorization", Constants.ACTIVITI_AUTH);
			HttpResponse result = httpClient.execute(request);
			String json = EntityUtils.toString(result.getEntity(), "UTF-8");
			
			try {
				JSONParser parser = new JSONParser();
				Object resultObject = parser.parse(json);
				
				// Any top-level JSON other than an object skips all recording, but the method
				// still returns its usual code.
				if (resultObject instanceof JSONObject) {
					JSONObject obj = (JSONObject) resultObject;
					
					// mainProcess
					JSONObject main = ((JSONObject) obj.get("mainProcess"));
					
					// flowElements list
					JSONArray fe = ((JSONArray) main.get("flowElements"));
					for(Object flowElement : fe) {
						JSONObject jsonFE = ((JSONObject) flowElement);
						
						// startevent일 경우
						if(jsonFE.get("id").toString().matches("startevent.*")) {
							// currentEvent
							thvo.setCurrentEventId(jsonFE.get("id").toString());
							thvo.setCurrentEventName(jsonFE.get("name").toString());
							thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
							
							// incomingFlow
							JSONArray incoming = ((JSONArray) jsonFE.get("incomingFlows"));
							if(incoming != null && incoming.size() > 0) {
								for(Object objectIncomming : incoming) {
									// With several incoming flows, only the last one in the array
									// is kept on the history row.
									JSONObject objIncomming = (JSONObject) objectIncomming;
									thvo.setIncomingFlowId(objIncomming.get("id").toString());
									thvo.setIncomingFlowName(objIncomming.get("name").toString());
									thvo.setIncomingSourceId(objIncomming.get("sourceRef").toString());
									thvo.setIncomingTargetId(objIncomming.get("targetRef").toString());
								}
							}
							
							// outgoingFlow
							JSONArray outgoing = ((JSONArray) jsonFE.get("outgoingFlows"));
							if(outgoing != null && outgoing.size() > 0) {
								// 다중 가능
								for(Object objectOutgoing : outgoing) {
									// With several outgoing flows, each pass overwrites the same
									// fields, so the last flow in the array is stored.
									// getCurrentTimeAssignMember also runs once per flow, writing
									// ticket count data each time it matches a role.
									JSONObject objOutgoing = (JSONObject) objectOutgoing;
									thvo.setOutgoingFlowId(objOutgoing.get("id").toString());
									if(objOutgoing.get("name") == null) {
										thvo.setOutgoingFlowName("");
									} else {
										thvo.setOutgoingFlowName(objOutgoing.get("name").toString());
									}
									thvo.setOutgoingSourceId(objOutgoing.get("sourceRef").toString());
									thvo.setOutgoingTargetId(objOutgoing.get("targetRef").toString());
									// 업무계획 가져와서 세팅
									WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
									String workPlanId = workPlan.getMemberUserId();
									if(StringUtils.isNotEmpty(workPlanId)) {
										param.setAssignSection("TI");	// 순환근무자
										param.setAssignSeq(workPlan.getMemberSeq());
										thvo.setOutgoingTargetMemberId(workPlanId);
									}
								}
							}
							
							// 그리고 ticket 테이블에도 저장
							param.setWorkflowCurrentStepName(jsonFE.get("name").toString());	// 티켓에 저장시키는 workflowCurrentStepName 				
							// ticket에 저장 - 기존 request code를 가져와서 저장시킨다. 여기서는 최초 생성만 해주면 되므로 이후로 update는 forward - punch 이쪽에서 되어야 함
							if(param.getTicketSeq()==0) {
								// The ticket row is inserted only when ticketSeq is 0. For an
								// existing ticket, only a start-event history row is added. The
								// history row below copies ticketSeq from param after this point.
								dao.insertTicketAPIData(param);
							}
							
							// teicket history 테이블에 각 변수값들 set
							thvo.setTicketSeq(param.getTicketSeq());
							thvo.setTaskPkSeq(param.getTaskPkSeq());
							thvo.setRegUsrId(param.getRegUserId());
							thvo.setDescription(param.getDescription());
							// ticket_history 테이블 추가
							dao.insertTicketHistoryData(thvo);
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (IOException e) {
			throw e;
		}
		return "77777";
	}

	private String forward(TicketAPIDTO param) throws Exception {
		/**
		 *	1. workflow 정보 가져오기
		 *		- name, model url
		 *	2. workflow 내용 중 currentStep의 정보들 가져오기 (ticket, ticket_history 테이블 데이터 저장용)
		 *		- name, id, in/out
		 *	3. 2번의 정보로 "in/out" 등을 분기하여 ticket history 테이블 저장
		 */
		
		// 1.
		String url = Constants.ACTIVITI_URL;
		url += dao.selectGetWorkflow(param).trim() + "/model";
		
		TicketHistoryVO thvo = new TicketHistoryVO();
		
		// 2. 현재 이벤트 담당자가 없으면 등록자로 설정
		if(StringUtils.isEmpty(param.getCurrentEventMemberId())) {
			// Falls back to regUserId, so the history row carries the registering user when no
			// current event member is given.
			param.setCurrentEventMemberId(param.getRegUserId());
		}
		
		// 3. 마지막 기록 가져와서 동일값들 분기
		List<TicketHistoryVO> currentTicketHistory = dao.selectTicketHistoryList(param);
		// Precondition: the ticket has at least one history row. punch calls forward only after it
		// has found history or after generate has run.
		TicketHistoryVO lastAction = currentTicketHistory.get(currentTicketHistory.size() - 1);
		
		try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
			HttpGet request = new HttpGet(url);
			request.addHeader("content-type", "application/json");
			request.addHeader("Authorization", Constants.ACTIVITI_AUTH);
			HttpResponse result = httpClient.execute(request);
			String json = EntityUtils.toString(result.getEntity(), "UTF-8");
			
			try {
				JSONParser parser = new JSONParser();
				Object resultObject = parser.parse(json);
				
				if (resultObject instanceof JSONObject) {
					JSONObject obj = (JSONObject) resultObject;
					
					// mainProcess
					JSONObject main = ((JSONObject) obj.get("mainProcess"));
					
					// flowElements list
					JSONArray fe = ((JSONArray) main.get("flowElements"));
				
					for(Object flowElement : fe) {
						JSONObject jsonFE = ((JSONObject) flowElement);
						
						// start, flow 제외
						if(jsonFE.get("id").toString().matches("startevent.*") || jsonFE.get("id").toString().matches("flow.*")) {
							continue;
						}

						// 타겟 to currentTarget 같을 때 진행
						if(!jsonFE.get("id").toString().equals(lastAction.getOutgoingTargetId())) {
							continue;
						}
						
						// exclusive 게이트웨이인 경우
						if(jsonFE.get("id").toString().matches("exclusive.*")) {
							// 다음으로 넘어가야 하는 OutId값 구하기
							String exclusiveOutgoingTargetId = "";
							JSONArray outgoingFlow = ((JSONArray) jsonFE.get("outgoingFlows"));
							if(outgoingFlow != null && outgoingFlow.size() > 0) {
								for(Object objectOutgoing : outgoingFlow) {
									JSONObject objOutgoing = (JSONObject) objectOutgoing;
									// 조건과 같은 것으로 넘기는 값 파악
									if(objOutgoing.get("conditionExpression").toString().equals(param.getChoiceValue())) {
										exclusiveOutgoingTargetId = objOutgoing.get("targetRef").toString();
									}
								}
							}
							// exclusive 데이터가 가야할 곳을 이렇게 다시 탐색해서 넣어주기
							for(Object flowElement2 : fe) {
								JSONObject jsonFE2 = ((JSONObject)flowElement2);
								// start, flow 제외
								if(jsonFE2.get("id").toString().matches("startevent.*") || jsonFE2.get("id").toString().matches("flow.*")) {
									continue;
								}
								// 넘어갈 곳 match 했을 경우
								if(exclusiveOutgoingTargetId.equals(jsonFE2.get("id"))) {
									// currentEvent
									thvo.setCurrentEventId(jsonFE2.get("id").toString());
									thvo.setCurrentEventName(jsonFE2.get("name").toString());
									thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
									
									// incomingFlow
									JSONArray incoming = ((JSONArray) jsonFE2.get("incomingFlows"));
									if(incoming != null && incoming.size() > 0) {
										for(Object objectIncomming : incoming) {
											JSONObject objIncomming = (JSONObject) objectIncomming;
											thvo.setIncomingFlowId(objIncomming.get("id").toString());
											if(objIncomming.get("name") == null) {
												thvo.setIncomingFlowName("");
											} else {
												thvo.setIncomingFlowName(objIncomming.get("name").toString());
											}
											thvo.setIncomingSourceId(objIncomming.get("sourceRef").toString());
											thvo.setIncomingTargetId(objIncomming.get("targetRef").toString());
										}
									}
									
									// outgoingFlow
									JSONArray outgoing = ((JSONArray) jsonFE2.get("outgoingFlows"));
									if(outgoing != null && outgoing.size() > 0) {
										// 다중 가능
										for(Object objectOutgoing : outgoing) {
											// Same rule as the other outgoing loops: the last flow
											// is the one stored, and the member lookup runs once
											// per flow.
											JSONObject objOutgoing = (JSONObject) objectOutgoing;
											thvo.setOutgoingFlowId(objOutgoing.get("id").toString());
											if(objOutgoing.get("name") == null) {
												thvo.setOutgoingFlowName("");
											} else {
												thvo.setOutgoingFlowName(objOutgoing.get("name").toString());
											}
											thvo.setOutgoingSourceId(objOutgoing.get("sourceRef").toString());
											thvo.setOutgoingTargetId(objOutgoing.get("targetRef").toString());
											// 업무계획 가져와서 세팅
											WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
											String workPlanId = workPlan.getMemberUserId();
											if(StringUtils.isNotEmpty(workPlanId)) {
												param.setAssignSection("TI");	// 순환근무자
												param.setAssignSeq(workPlan.getMemberSeq());
												thvo.setOutgoingTargetMemberId(workPlanId);
											}
										}
									}
									
									// 그리고 ticket 테이블에도 저장
									param.setWorkflowCurrentStepName(thvo.getCurrentEventName());	// 티켓에 저장시키는 workflowCurrentStepName 
									// The status is derived from the step id: an endevent prefix
									// gives MT2UM4, anything else MT2UM1. Once a ticket holds
									// MT2UM4, punch and kick answer 44444.
									if(thvo.getCurrentEventId().matches("endevent.*")) {
										param.setStatusCode("MT2UM4");	// 종료
									} else {
										param.setStatusCode("MT2UM1");	// 진행중
									}
									// ticket 테이블에 저장
									if(param.getCompanySeq() > 0 && StringUtils.isEmpty(param.getCompanyName())) {
										// The company name is looked up only when a company seq is
										// given and the name was not supplied.
										param.setCompanyName(cdao.selectCompanyName(param.getCompanySeq()));
									}
									dao.updateTicketAPIData(param);
									
									// teicket history 테이블에 각 변수값들 set
									thvo.setTicketSeq(param.getTicketSeq());
									thvo.setTaskPkSeq(param.getTaskPkSeq());
									thvo.setRegUsrId(param.getRegUserId());
									thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());		// 전체 승인 레벨
									thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());	// 현재 승인 레벨
									thvo.setDescription(param.getDescription());
									// ticket_history 테이블 추가
									dao.insertTicketHistoryData(thvo);
									
									// 현재 endevent & targetid로 endevent가 나오면 update해주고 그 다음으로 한번 더 forward를 태우고 끝난다.
									if(!StringUtils.isEmpty(thvo.getOutgoingTargetId())) {
										// When the step just recorded points at an end event,
										// forward runs once more. That pass reads the row just
										// inserted, lands on the end event and stores status
										// MT2UM4. Without it the ticket would stay MT2UM1 one step
										// short of the end.
										if(thvo.getOutgoingTargetId().matches("endevent.*")) {
											// 종료상태로 다시 한번 이벤트실행.
											forward(param);
										}
									}
								}
							}
						} else {
							// currentEvent
							thvo.setCurrentEventId(jsonFE.get("id").toString());
							thvo.setCurrentEventName(jsonFE.get("name").toString());
							thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
							
							// incomingFlow
							JSONArray incoming = ((JSONArray) jsonFE.get("incomingFlows"));
							if(incoming != null && incoming.size() > 0) {
								for(Object objectIncomming : incoming) {
									JSONObject objIncomming = (JSONObject) objectIncomming;
									thvo.setIncomingFlowId(objIncomming.get("id").toString());
									if(objIncomming.get("name") == null) {
										thvo.setIncomingFlowName("");
									} else {
										thvo.setIncomingFlowName(objIncomming.get("name").toString());
									}
									thvo.setIncomingSourceId(objIncomming.get("sourceRef").toString());
									thvo.setIncomingTargetId(objIncomming.get("targetRef").toString());
								}
							}
							
							// outgoingFlow
							JSONArray outgoing = ((JSONArray) jsonFE.get("outgoingFlows"));
							if(outgoing != null && outgoing.size() > 0) {
								// 다중 가능
								for(Object objectOutgoing : outgoing) {
									// Same rule: the last flow wins, and the member lookup runs
									// once per flow.
									JSONObject objOutgoing = (JSONObject) objectOutgoing;
									thvo.setOutgoingFlowId(objOutgoing.get("id").toString());
									if(objOutgoing.get("name") == null) {
										thvo.setOutgoingFlowName("");
									} else {
										thvo.setOutgoingFlowName(objOutgoing.get("name").toString());
									}
									thvo.setOutgoingSourceId(objOutgoing.get("sourceRef").toString());
									thvo.setOutgoingTargetId(objOutgoing.get("targetRef").toString());
									// 업무계획 가져와서 세팅
									WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
									String workPlanId = workPlan.getMemberUserId();
									if(StringUtils.isNotEmpty(workPlanId)) {
										param.setAssignSection("TI");	// 순환근무자
										param.setAssignSeq(workPlan.getMemberSeq());
										thvo.setOutgoingTargetMemberId(workPlanId);
									}
								}
							}
							
							// 그리고 ticket 테이블에도 저장
							param.setWorkflowCurrentStepName(thvo.getCurrentEventName());	// 티켓에 저장시키는 workflowCurrentStepName 
							if(thvo.getCurrentEventId().matches("endevent.*")) {
								param.setStatusCode("MT2UM4");	// 종료
							} else {
								param.setStatusCode("MT2UM1");	// 진행중
							}
							// ticket 테이블에 저장
							if(param.getCompanySeq() > 0 && StringUtils.isEmpty(param.getCompanyName())) {
								param.setCompanyName(cdao.selectCompanyName(param.getCompanySeq()));
							}
							dao.updateTicketAPIData(param);
							
							// teicket history 테이블에 각 변수값들 set
							thvo.setTicketSeq(param.getTicketSeq());
							thvo.setTaskPkSeq(param.getTaskPkSeq());
							thvo.setRegUsrId(param.getRegUserId());
							thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());		// 전체 승인 레벨
							thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());	// 현재 승인 레벨
							thvo.setDescription(param.getDescription());
							// ticket_history 테이블 추가
							dao.insertTicketHistoryData(thvo);
							
							// 현재 endevent & targetid로 endevent가 나오면 update해주고 그 다음으로 한번 더 forward를 태우고 끝난다.
							if(!StringUtils.isEmpty(thvo.getOutgoingTargetId())) {
								if(thvo.getOutgoingTargetId().matches("endevent.*")) {
									// 종료상태로 다시 한번 이벤트실행.
									forward(param);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (IOException e) {
			throw e;
		}
		return "88888";
	}
	
	private String push(TicketAPIDTO param) throws Exception {
		/**
		 *	1. workflow 정보 가져오기
		 *		- name, model url
		 *	2. workflow 내용 중 currentStep의 정보들 가져오기 (ticket, ticket_history 테이블 데이터 저장용)
		 *		- name, id, in/out
		 *	3. 2번의 정보로 "in/out" 등을 분기하여 ticket history 테이블 저장
		 */
		
		// 1.
		String url = Constants.ACTIVITI_URL;
		url += dao.selectGetWorkflow(param).trim() + "/model";
		
		TicketHistoryVO thvo = new TicketHistoryVO();
		
		// 2. 현재 이벤트 담당자가 없으면 등록자로 설정
		if(StringUtils.isEmpty(param.getCurrentEventMemberId())) {
			param.setCurrentEventMemberId(param.getRegUserId());
		}
		
		// 3. 마지막 기록 가져와서 동일값들 분기
		List<TicketHistoryVO> currentTicketHistory = dao.selectTicketHistoryList(param);
		// Unlike forward, push accepts an empty history and compares element ids against a new
		// TicketHistoryVO instead.
		TicketHistoryVO lastAction = new TicketHistoryVO();
		if(currentTicketHistory.size() > 0) {
			lastAction = currentTicketHistory.get(currentTicketHistory.size() - 1);
		}
		
		try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
			HttpGet request = new HttpGet(url);
			request.addHeader("content-type", "application/json");
			request.addHeader("Authorization", Constants.ACTIVITI_AUTH);
			HttpResponse result = httpClient.execute(request);
			String json = EntityUtils.toString(result.getEntity(), "UTF-8");
			
			try {
				JSONParser parser = new JSONParser();
				Object resultObject = parser.parse(json);
				
				if (resultObject instanceof JSONObject) {
					JSONObject obj = (JSONObject) resultObject;
					
					// mainProcess
					JSONObject main = ((JSONObject) obj.get("mainProcess"));
					
					// flowElements list
					JSONArray fe = ((JSONArray) main.get("flowElements"));
				
					for(Object flowElement : fe) {
						JSONObject jsonFE = ((JSONObject) flowElement);
						
						// start, flow 제외
						if(jsonFE.get("id").toString().matches("startevent.*") || jsonFE.get("id").toString().matches("flow.*")) {
							continue;
						}
						
						// 타겟 to currentTarget 같을 때 진행
						if(!jsonFE.get("id").toString().equals(lastAction.getOutgoingTargetId())) {
							continue;
						}
						
						// exclusive 게이트웨이인 경우
						if(jsonFE.get("id").toString().matches("exclusive.*")) {
							// 다음으로 넘어가야 하는 OutId값 구하기
							String exclusiveOutgoingTargetId = "";
							JSONArray outgoingFlow = ((JSONArray) jsonFE.get("outgoingFlows"));
							if(outgoingFlow != null && outgoingFlow.size() > 0) {
								for(Object objectOutgoing : outgoingFlow) {
									JSONObject objOutgoing = (JSONObject) objectOutgoing;
									// 조건과 같은 것으로 넘기는 값 파악
									if(objOutgoing.get("conditionExpression").toString().equals(param.getChoiceValue())) {
										exclusiveOutgoingTargetId = objOutgoing.get("targetRef").toString();
									}
								}
							}
							// exclusive 데이터가 가야할 곳을 이렇게 다시 탐색해서 넣어주기
							for(Object flowElement2 : fe) {
								JSONObject jsonFE2 = ((JSONObject)flowElement2);
								// start, flow 제외
								if(jsonFE2.get("id").toString().matches("startevent.*") || jsonFE2.get("id").toString().matches("flow.*")) {
									continue;
								}
								// 넘어갈 곳 match 했을 경우
								if(exclusiveOutgoingTargetId.equals(jsonFE2.get("id"))) {
									// currentEvent
									thvo.setCurrentEventId(jsonFE2.get("id").toString());
									thvo.setCurrentEventName(jsonFE2.get("name").toString());
									thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
									
									// incomingFlow
									JSONArray incoming = ((JSONArray) jsonFE2.get("incomingFlows"));
									if(incoming != null && incoming.size() > 0) {
										for(Object objectIncomming : incoming) {
											JSONObject objIncomming = (JSONObject) objectIncomming;
											thvo.setIncomingFlowId(objIncomming.get("id").toString());
											if(objIncomming.get("name") == null) {
												thvo.setIncomingFlowName("");
											} else {
												thvo.setIncomingFlowName(objIncomming.get("name").toString());
											}
											thvo.setIncomingSourceId(objIncomming.get("sourceRef").toString());
											thvo.setIncomingTargetId(objIncomming.get("targetRef").toString());
										}
									}
									
									// outgoingFlow
									JSONArray outgoing = ((JSONArray) jsonFE2.get("outgoingFlows"));
									if(outgoing != null && outgoing.size() > 0) {
										// 다중 가능
										for(Object objectOutgoing : outgoing) {
											// Same rule as the other outgoing loops: the last flow
											// wins, and the member lookup runs once per flow.
											JSONObject objOutgoing = (JSONObject) objectOutgoing;
											thvo.setOutgoingFlowId(objOutgoing.get("id").toString());
											if(objOutgoing.get("name") == null) {
												thvo.setOutgoingFlowName("");
											} else {
												thvo.setOutgoingFlowName(objOutgoing.get("name").toString());
											}
											thvo.setOutgoingSourceId(objOutgoing.get("sourceRef").toString());
											thvo.setOutgoingTargetId(objOutgoing.get("targetRef").toString());
											// 업무계획 가져와서 세팅
											WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
											String workPlanId = workPlan.getMemberUserId();
											if(StringUtils.isNotEmpty(workPlanId)) {
												param.setAssignSection("TI");	// 순환근무자
												param.setAssignSeq(workPlan.getMemberSeq());
												thvo.setOutgoingTargetMemberId(workPlanId);
											}
										}
									}
									
									// 그리고 ticket 테이블에도 저장
									param.setWorkflowCurrentStepName(thvo.getCurrentEventName());	// 티켓에 저장시키는 workflowCurrentStepName 
									if(thvo.getCurrentEventId().matches("endevent.*")) {
										param.setStatusCode("MT2UM4");	// 종료
									} else {
										param.setStatusCode("MT2UM1");	// 진행중
									}
									// ticket 테이블에 저장
									if(param.getCompanySeq() > 0 && StringUtils.isEmpty(param.getCompanyName())) {
										param.setCompanyName(cdao.selectCompanyName(param.getCompanySeq()));
									}
									// The request codes are blanked here, in the exclusive-gateway
									// branch only, before the original ticket update. Any later
									// getCurrentTimeAssignMember call on this param, including the
									// closing forward, then matches no role and falls back to
									// assignSeq.
									param.setRequest1Code("");
									param.setRequest2Code("");
									param.setRequest3Code("");
									dao.updateOriginalTicketAPIData(param);	// push인 경우에는 확인하고 originalTicketObj를 update해줌.
									
									// teicket history 테이블에 각 변수값들 set
									thvo.setTicketSeq(param.getTicketSeq());
									thvo.setTaskPkSeq(param.getTaskPkSeq());
									thvo.setRegUsrId(param.getRegUserId());
									thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());		// 전체 승인 레벨
									thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());	// 현재 승인 레벨
									thvo.setDescription(param.getDescription());
									// ticket_history 테이블 추가
									dao.insertTicketHistoryData(thvo);
									
									// 현재 endevent & targetid로 endevent가 나오면 update해주고 그 다음으로 한번 더 forward를 태우고 끝난다.
									if(!StringUtils.isEmpty(thvo.getOutgoingTargetId())) {
										// The closing pass goes through forward, not push. The end
										// event is therefore saved with updateTicketAPIData on the
										// same param, whose request codes were blanked just above.
										if(thvo.getOutgoingTargetId().matches("endevent.*")) {
											// 종료상태로 다시 한번 이벤트실행.
											forward(param);
										}
									}
								}
							}
						} else {
							// currentEvent
							thvo.setCurrentEventId(jsonFE.get("id").toString());
							thvo.setCurrentEventName(jsonFE.get("name").toString());
							thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
							
							// incomingFlow
							JSONArray incoming = ((JSONArray) jsonFE.get("incomingFlows"));
							if(incoming != null && incoming.size() > 0) {
								for(Object objectIncomming : incoming) {
									JSONObject objIncomming = (JSONObject) objectIncomming;
									thvo.setIncomingFlowId(objIncomming.get("id").toString());
									if(objIncomming.get("name") == null) {
										thvo.setIncomingFlowName("");
									} else {
										thvo.setIncomingFlowName(objIncomming.get("name").toString());
									}
									thvo.setIncomingSourceId(objIncomming.get("sourceRef").toString());
									thvo.setIncomingTargetId(objIncomming.get("targetRef").toString());
								}
							}
							
							// outgoingFlow
							JSONArray outgoing = ((JSONArray) jsonFE.get("outgoingFlows"));
							if(outgoing != null && outgoing.size() > 0) {
								// 다중 가능
								for(Object objectOutgoing : outgoing) {
									// Same rule: the last flow is stored, and the member lookup
									// runs once per flow.
									JSONObject objOutgoing = (JSONObject) objectOutgoing;
									thvo.setOutgoingFlowId(objOutgoing.get("id").toString());
									if(objOutgoing.get("name") == null) {
										thvo.setOutgoingFlowName("");
									} else {
										thvo.setOutgoingFlowName(objOutgoing.get("name").toString());
									}
									thvo.setOutgoingSourceId(objOutgoing.get("sourceRef").toString());
									thvo.setOutgoingTargetId(objOutgoing.get("targetRef").toString());
									// 업무계획 가져와서 세팅
									WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
									String workPlanId = workPlan.getMemberUserId();
									if(StringUtils.isNotEmpty(workPlanId)) {
										param.setAssignSection("TI");	// 순환근무자
										param.setAssignSeq(workPlan.getMemberSeq());
										thvo.setOutgoingTargetMemberId(workPlanId);
									}
								}
							}
							
							// 그리고 ticket 테이블에도 저장
							param.setWorkflowCurrentStepName(thvo.getCurrentEventName());	// 티켓에 저장시키는 workflowCurrentStepName 
							if(thvo.getCurrentEventId().matches("endevent.*")) {
								param.setStatusCode("MT2UM4");	// 종료
							} else {
								param.setStatusCode("MT2UM1");	// 진행중
							}
							// ticket 테이블에 저장
							if(param.getCompanySeq() > 0 && StringUtils.isEmpty(param.getCompanyName())) {
								param.setCompanyName(cdao.selectCompanyName(param.getCompanySeq()));
							}
							// Unlike the gateway branch, the request codes are not blanked before
							// this update.
							dao.updateOriginalTicketAPIData(param);	// push인 경우에는 확인하고 originalTicketObj를 update해줌.
							
							// teicket history 테이블에 각 변수값들 set
							thvo.setTicketSeq(param.getTicketSeq());
							thvo.setTaskPkSeq(param.getTaskPkSeq());
							thvo.setRegUsrId(param.getRegUserId());
							thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());		// 전체 승인 레벨
							thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());	// 현재 승인 레벨
							thvo.setDescription(param.getDescription());
							// ticket_history 테이블 추가
							dao.insertTicketHistoryData(thvo);
							
							// 현재 endevent & targetid로 endevent가 나오면 update해주고 그 다음으로 한번 더 forward를 태우고 끝난다.
							if(!StringUtils.isEmpty(thvo.getOutgoingTargetId())) {
								if(thvo.getOutgoingTargetId().matches("endevent.*")) {
									// 종료상태로 다시 한번 이벤트실행.
									forward(param);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (IOException e) {
			throw e;
		}
		return "88888";
	}

	private String terminate(TicketAPIDTO param) throws Exception {
		/**
		 *	1. workflow 정보 가져오기
		 *		- name, model url
		 *	2. workflow 내용 중 endevent의 정보들 가져오기 (ticket, ticket_history 테이블 데이터 저장용)
		 *		- name, id, in/out
		 *	3. 2번의 정보로 "in/out" 등을 분기하여 ticket history 테이블 저장
		 */
		
		// 1.
		String url = Constants.ACTIVITI_URL;
		url += dao.selectGetWorkflow(param).trim() + "/model";
		
		TicketHistoryVO thvo = new TicketHistoryVO();
		
		// 2. 현재 이벤트 담당자가 없으면 등록자로 설정
		if(StringUtils.isEmpty(param.getCurrentEventMemberId())) {
			param.setCurrentEventMemberId(param.getRegUserId());
		}
		
		// 3. 마지막 기록 가져오기
		List<TicketHistoryVO> currentTicketHistory = dao.selectTicketHistoryList(param);
		// Precondition: history is non-empty, which forceTerminateTicket checks before calling.
		TicketHistoryVO lastAction = currentTicketHistory.get(currentTicketHistory.size() - 1);
		
		try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
			HttpGet request = new HttpGet(url);
			request.addHeader("content-type", "application/json");
			request.addHeader("Authorization", Constants.ACTIVITI_AUTH);
			HttpResponse result = httpClient.execute(request);
			String json = EntityUtils.toString(result.getEntity(), "UTF-8");
			
			try {
				JSONParser parser = new JSONParser();
				Object resultObject = parser.parse(json);
				
				if (resultObject instanceof JSONObject) {
					JSONObject obj = (JSONObject) resultObject;
					
					// mainProcess
					JSONObject main = ((JSONObject) obj.get("mainProcess"));
					
					// flowElements list
					JSONArray fe = ((JSONArray) main.get("flowElements"));
				
					for(Object flowElement : fe) {
						JSONObject jsonFE = ((JSONObject) flowElement);
						
						// endevent일 경우 종료 상태로 세팅
						if(jsonFE.get("id").toString().matches("endevent.*")) {
							// currentEvent
							thvo.setCurrentEventId(jsonFE.get("id").toString());
							thvo.setCurrentEventName(jsonFE.get("name").toString());
							thvo.setCurrentEventMemberId(param.getCurrentEventMemberId());
							
							// incomingFlow
							JSONArray incoming = ((JSONArray) jsonFE.get("incomingFlows"));
							if(incoming != null && incoming.size() > 0) {
								for(Object objectIncomming : incoming) {
									JSONObject objIncomming = (JSONObject) objectIncomming;
									thvo.setIncomingFlowId(objIncomming.get("id").toString());
									if(objIncomming.get("name") == null) {
										thvo.setIncomingFlowName("");
									} else {
										thvo.setIncomingFlowName(objIncomming.get("name").toString());
									}
									thvo.setIncomingSourceId(objIncomming.get("sourceRef").toString());
									thvo.setIncomingTargetId(objIncomming.get("targetRef").toString());
								}
							}
							
							// outgoingFlow
							JSONArray outgoing = ((JSONArray) jsonFE.get("outgoingFlows"));
							if(outgoing != null && outgoing.size() > 0) {
								// 다중 가능
								for(Object objectOutgoing : outgoing) {
									// Same rule: the last outgoing flow is stored, and the member
									// lookup runs once per flow.
									JSONObject objOutgoing = (JSONObject) objectOutgoing;
									thvo.setOutgoingFlowId(objOutgoing.get("id").toString());
									if(objOutgoing.get("name") == null) {
										thvo.setOutgoingFlowName("");
									} else {
										thvo.setOutgoingFlowName(objOutgoing.get("name").toString());
									}
									thvo.setOutgoingSourceId(objOutgoing.get("sourceRef").toString());
									thvo.setOutgoingTargetId(objOutgoing.get("targetRef").toString());
									// 업무계획 가져와서 세팅
									WorkSchdDTO workPlan = getCurrentTimeAssignMember(param);
									String workPlanId = workPlan.getMemberUserId();
									if(StringUtils.isNotEmpty(workPlanId)) {
										param.setAssignSection("TI");	// 순환근무자
										param.setAssignSeq(workPlan.getMemberSeq());
										thvo.setOutgoingTargetMemberId(workPlanId);
									}
								}
							}
							
							// 그리고 ticket 테이블에도 저장
							param.setWorkflowCurrentStepName(thvo.getCurrentEventName());	// 티켓에 저장시키는 workflowCurrentStepName 
							if(thvo.getCurrentEventId().matches("endevent.*")) {
								param.setStatusCode("MT2UM4");	// 종료
							} else {
								param.setStatusCode("MT2UM1");	// 진행중
							}
							// ticket 테이블에 저장
							if(param.getCompanySeq() > 0 && StringUtils.isEmpty(param.getCompanyName())) {
								param.setCompanyName(cdao.selectCompanyName(param.getCompanySeq()));
							}
							dao.updateTicketAPIData(param);	// 이쪽은 stop시키는 곳이므로 종료 상태로 update
							
							// teicket history 테이블에 각 변수값들 set
							thvo.setTicketSeq(param.getTicketSeq());
							thvo.setTaskPkSeq(param.getTaskPkSeq());
							thvo.setRegUsrId(param.getRegUserId());
							thvo.setTotalApprovalLevel(param.getTotalApprovalLevel());		// 전체 승인 레벨
							thvo.setCurrentApprovalLevel(param.getCurrentApprovalLevel());	// 현재 승인 레벨
							thvo.setDescription(param.getDescription());
							// ticket_history 테이블 추가
							dao.insertTicketHistoryData(thvo);
						}
						
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (IOException e) {
			throw e;
		}
		return "88888";
	}
}
