/*
 * Holds payment details, bound by Jackson straight from its fields, with null fields omitted from
 * output. New instances start as CREDIT and PENDING. Besides JSON, instances come from the
 * constructors, the Builder and the static copy method to. The Builder and the copy method cover
 * only the fourteen core fields, so controllerCommission and masterIncomeCommission stay null on
 * those paths. toString likewise prints the fourteen core fields and leaves out both commission
 * strings.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentInfo implements Serializable {

	private static final long          serialVersionUID = Constants.SERIAL_VERSION_UID;
	/**
	 * These defaults apply after the no-arg constructor and when the JSON lacks the keys; both
	 * explicit constructors overwrite them, even with null.
	 */
	private              PaymentType   type             = PaymentType.CREDIT;
	private              PaymentStatus status           = PaymentStatus.PENDING;
	/**
	 * Card token, method id and last digits are independent strings, and NON_NULL drops any of
	 * them left null from the JSON.
	 */
	private              String        cardToken;
	private              String        methodId;
	private              String        lastDigits;
	private              String        statementDescriptor;
	private              String        transactionId;
	private              String        userDescription;
	/**
	 * NON_NULL does not affect primitives, so an errorNumber of 0 and an autoPaid of false are
	 * still written.
	 */
	private              int           errorNumber;
	private              boolean       autoPaid;
	private              String        couponToken;
	private              String        corporationName;
	private              String        corporationId;
	private              String        carCategory;
	/**
	 * Both commission values are kept as strings; controllerCommission is set only by the
	 * sixteen-argument constructor or by JSON binding.
	 */
	private              String        controllerCommission;
	private              String        masterIncomeCommission;

	public PaymentInfo () {}

	/**
	 * Leaves both commission fields null; the Builder builds through this constructor.
	 */
	public PaymentInfo ( PaymentType type , PaymentStatus status , String cardToken , String methodId , String lastDigits , String statementDescriptor , String transactionId , String userDescription , int errorNumber , boolean autoPaid , String couponToken, String corporationName, String corporationId, String carCategory ) {
		this.type = type;
		this.status = status;
		this.cardToken = cardToken;
		this.methodId = methodId;
		this.lastDigits = lastDigits;
		this.statementDescriptor = statementDescriptor;
		this.transactionId = transactionId;
		this.userDescription = userDescription;
		this.errorNumber = errorNumber;
		this.autoPaid = autoPaid;
		this.couponToken = couponToken;
		this.corporationName = corporationName;
		this.corporationId = corporationId;
		this.carCategory = carCategory;
	}

	/**
	 * Matches the fourteen-argument constructor plus the two commission strings, and is the only
	 * constructor that sets them.
	 */
	public PaymentInfo ( PaymentType type , PaymentStatus status , String cardToken , String methodId , String lastDigits , String statementDescriptor , String transactionId , String userDescription , int errorNumber , boolean autoPaid , String couponToken, String corporationName, String corporationId, String carCategory , String controllerCommission, String masterIncomeCommission) {
		this.type = type;
		this.status = status;
		this.cardToken = cardToken;
		this.methodId = methodId;
		this.lastDigits = lastDigits;
		this.statementDescriptor = statementDescriptor;
		this.transactionId = transactionId;
		this.userDescription = userDescription;
		this.errorNumber = errorNumber;
		this.autoPaid = autoPaid;
		this.couponToken = couponToken;
		this.corporationName = corporationName;
		this.corporationId = corporationId;
		this.carCategory = carCategory;
		this.controllerCommission = controllerCommission;
		this.masterIncomeCommission = masterIncomeCommission;
	}

	public PaymentType getType () {
		return this.type;
	}

	public void setType ( PaymentType type ) {
		this.type = type;
	}

	public PaymentStatus getStatus () {
		return this.status;
	}

	public void setStatus ( PaymentStatus status ) {
		this.status = status;
	}

	public String getCardToken () {
		return this.cardToken;
	}

	public void setCardToken ( String cardToken ) {
		this.cardToken = cardToken;
	}

	public String getMethodId () {
		return this.methodId;
	}

	public void setMethodId ( String methodId ) {
		this.methodId = methodId;
	}

	public void setLastDigits ( String lastDigits ) {
		this.lastDigits = lastDigits;
	}

	public String getLastDigits () {
		return this.lastDigits;
	}

	public String getStatementDescriptor () {
		return this.statementDescriptor;
	}

	public String getTransactionId () {
		return this.transactionId;
	}

	public void setTransactionId ( String transactionId ) {
		this.transactionId = transactionId;
	}

	public void setStatementDescriptor ( String statementDescriptor ) {
		this.statementDescriptor = statementDescriptor;
	}

	public String getUserDescription () {
		return this.userDescription;
	}

	public void setUserDescription ( String userDescription ) {
		this.userDescription = userDescription;
	}

	public int getErrorNumber () {
		return this.errorNumber;
	}

	public void setErrorNumber ( int errorNumber ) {
		this.errorNumber = errorNumber;
	}

	public boolean isAutoPaid () {
		return this.autoPaid;
	}

	public void setAutoPaid ( boolean autoPaid ) {
		this.autoPaid = autoPaid;
	}

	public String getCouponToken () {
		return couponToken;
	}

	public void setCouponToken ( String couponToken ) {
		this.couponToken = couponToken;
	}

	public String getCorporationName () {
		return corporationName;
	}

	public void setCorporationName ( String corporationName ) {
		this.corporationName = corporationName;
	}

	public String getCarCategory () {
		return carCategory;
	}

	public void setCarCategory ( String carCategory ) {
		this.carCategory = carCategory;
	}

	public String getCorporationId () {
		return corporationId;
	}

	public void setCorporationId ( String corporationId ) {
		this.corporationId = corporationId;
	}

	@Override
	public String toString () {
		return "PaymentInfo{" +
				"type=" + type +
				", status=" + status +
				", cardToken='" + cardToken + '\'' +
				", methodId='" + methodId + '\'' +
				", lastDigits='" + lastDigits + '\'' +
				", statementDescriptor='" + statementDescriptor + '\'' +
				", transactionId='" + transactionId + '\'' +
				", userDescription='" + userDescription + '\'' +
				", corporationName='" + corporationName + '\'' +
				", corporationId='" + corporationId + '\'' +
				", carCategory='" + carCategory + '\'' +
				", errorNumber=" + errorNumber +
				", autoPaid=" + autoPaid +
				", couponToken='" + couponToken + '\'' +
				'}';
	}

	public String getControllerCommission () {
		return controllerCommission;
	}

	public String getMasterIncomeCommission () {
		return masterIncomeCommission;
	}

	public void setMasterIncomeCommission ( String masterIncomeCommission ) {
		this.masterIncomeCommission = masterIncomeCommission;
	}

	/**
	 * Returns a fresh instance instead of null when given null, so a null input yields CREDIT and
	 * PENDING with every other field unset. Otherwise it copies the fourteen core fields by
	 * reference. The commission fields are not copied and stay null in the result. The strings are
	 * immutable, so sharing them does not tie the copy to later changes in the source.
	 */
	public static PaymentInfo to ( PaymentInfo paymentInfo ) {
		PaymentInfo copy = new PaymentInfo();
		if (paymentInfo != null) {
			try {
				copy.setType(paymentInfo.type);
				copy.setStatus(paymentInfo.status);
				copy.setCardToken(paymentInfo.cardToken);
				copy.setMethodId(paymentInfo.methodId);
				copy.setLastDigits(paymentInfo.lastDigits);
				copy.setStatementDescriptor(paymentInfo.statementDescriptor);
				copy.setTransactionId(paymentInfo.transactionId);
				copy.setUserDescription(paymentInfo.userDescription);
				copy.setErrorNumber(paymentInfo.errorNumber);
				copy.setAutoPaid(paymentInfo.autoPaid);
				copy.setCouponToken(paymentInfo.couponToken);
				copy.setCorporationName(paymentInfo.corporationName);
				copy.setCorporationId(paymentInfo.corporationId);
				copy.setCarCategory(paymentInfo.carCategory);
				copy.setType(paymentInfo.type);
			} catch (Exception e) {
				// Any exception is only printed, and the partly filled copy is still returned.
				e.printStackTrace();
			}
		}
		return copy;
	}

	/**
	 * Starts from the same CREDIT and PENDING defaults as the outer class and has no commission
	 * setters.
	 */
	public static class Builder {

		private PaymentType   type = PaymentType.CREDIT;
		private PaymentStatus status = PaymentStatus.PENDING;
		private String        cardToken;
		private String        methodId;
		private String        lastDigits;
		private String        statementDescriptor;
		private String        transactionId;
		private String        userDescription;
		private int           errorNumber;
		private boolean       autoPaid;
		private String        couponToken;
		private String        corporationName;
		private String        corporationId;
		private String        carCategory;

		public Builder () {}

		public Builder setType ( PaymentType type ) {
			this.type = type;
			return this;
		}

		public Builder setStatus ( PaymentStatus status ) {
			this.status = status;
			return this;
		}

		public Builder setCardToken ( String cardToken ) {
			this.cardToken = cardToken;
			return this;
		}

		public Builder setMethodId ( String methodId ) {
			this.methodId = methodId;
			return this;
		}

		public Builder setLastDigits ( String lastDigits ) {
			this.lastDigits = lastDigits;
			return this;
		}

		public Builder setStatementDescriptor ( String statementDescriptor ) {
			this.statementDescriptor = statementDescriptor;
			return this;
		}

		/**
		 * The parameter name differs, but the value lands in transactionId.
		 */
		public Builder setTransactionId ( String transaction ) {
			this.transactionId = transaction;
			return this;
		}

		public Builder setUserDescription ( String description ) {
			this.userDescription = description;
			return this;
		}

		public Builder setErrorNumber ( int errorNumber ) {
			this.errorNumber = errorNumber;
			return this;
		}

		public Builder setAutoPaid ( boolean autoPaid ) {
			this.autoPaid = autoPaid;
			return this;
		}

		public Builder setCouponToken ( String couponToken ) {
			this.couponToken = couponToken;
			return this;
		}

		public Builder setCorporationName ( String corporationName ) {
			this.corporationName = corporationName;
			return this;
		}

		public Builder setCorporationId ( String corporationId ) {
			this.corporationId = corporationId;
			return this;
		}

		public Builder setCarCategory ( String carCategory ) {
			this.carCategory = carCategory;
			return this;
		}

		/**
		 * Builds through the fourteen-argument constructor, so every result has null commission
		 * fields. A Builder reused after build keeps its values for the next call.
		 */
		public PaymentInfo build () {
			return new PaymentInfo(this.type , this.status , this.cardToken , this.methodId , this.lastDigits , this.statementDescriptor , this.transactionId , this.userDescription , this.errorNumber , this.autoPaid , this.couponToken, this.corporationName, this.corporationId, this.carCategory);
		}
	}
}
