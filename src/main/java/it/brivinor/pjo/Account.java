/*
 * Holds a user's profile and its dated weight and height histories, and derives the current
 * weight, the current height and a point range from them. getRange reads the latest weight, the
 * sesso field and the programma chosen through setProgramma, so those must be set first. The
 * stored range field is returned only when no weight band matches.
 */
package it.brivinor.pjo;

import it.brivinor.utils.Programma;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class Account {

	private long idAccount;
	private long id_database;

	private Programma programma;

	public Programma getProgramma() {
		return programma;
	}

	/**
	 * Maps 0 to DIMAGRIMENTO and 1 to MANTENIMENTO. Any other value leaves the current programma
	 * unchanged, which is null on a new Account.
	 */
	public void setProgramma(int n) {
		switch (n) {
		case 0:
			this.programma = Programma.DIMAGRIMENTO;
			break;
		case 1:
			this.programma = Programma.MANTENIMENTO;
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the entry with the latest date. The peso map must be set and non-empty, or
	 * Collections.max throws.
	 */
	public double getActualWeight() {
		Date lastDate = Collections.max(this.getPeso().keySet());
		double peso = this.getPeso().get(lastDate);
		return peso;
	}

	/**
	 * Applies the same latest-date rule as getActualWeight to the altezza map.
	 */
	public double getActualAltezza() {
		Date lastDate = Collections.max(this.getAltezza().keySet());
		double altezza = this.getAltezza().get(lastDate);
		return altezza;
	}

	/**
	 * Chooses a band by sesso and by latest weight, with inclusive upper bounds. F is compared
	 * ignoring case, and any other non-null value uses the second table. Under MANTENIMENTO it
	 * adds 2 to the second Range argument. Example: sesso f at 75 kg under MANTENIMENTO gives
	 * Range(20, 27), and sesso M at exactly 80 kg gives Range(22, 26).
	 */
	public Range getRange() {
		int aggiuntaMantenimento = 0;
		if (programma == Programma.MANTENIMENTO) {
			aggiuntaMantenimento += 2;
		}
		double peso = getActualWeight();
		if (this.getSesso().equalsIgnoreCase("F")) {
			if (peso <= 70.0) {
				return new Range(18, 24 + aggiuntaMantenimento);
			} else if (peso > 70.0 && peso <= 80.0) {
				return new Range(20, 25 + aggiuntaMantenimento);
			} else if (peso > 80.0 && peso <= 90.0) {
				return new Range(22, 27 + aggiuntaMantenimento);
			} else if (peso > 90.0 && peso <= 100.0) {
				return new Range(24, 29 + aggiuntaMantenimento);
			} else if (peso > 100.0) {
				return new Range(26, 30 + aggiuntaMantenimento);
			}
		} else {
			if (peso <= 80.0) {
				return new Range(22, 26 + aggiuntaMantenimento);
			} else if (peso > 80.0 && peso <= 90.0) {
				return new Range(24, 29 + aggiuntaMantenimento);
			} else if (peso > 90.0 && peso <= 100.0) {
				return new Range(26, 30 + aggiuntaMantenimento);
			} else if (peso > 100.0 && peso <= 110.0) {
				return new Range(28, 32 + aggiuntaMantenimento);
			} else if (peso > 110.0) {
				return new Range(30, 35 + aggiuntaMantenimento);
			}
		}
		// Reached only when the weight fits no band, as with NaN. It then returns whatever
		// setRange stored.
		return range;
	}

	private String nome;
	private String sesso;
	private int eta;
	private String email;
	private Date birthday;

	private Map<Date, Double> peso;
	private Map<Date, Double> altezza;
	private Range range;
	private Date creation_date;
	private String psw;
	private int modificato;

	public void setRange(Range range) {
		this.range = range;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Map<Date, Double> getPeso() {
		return peso;
	}

	public void setPeso(Map<Date, Double> peso) {
		this.peso = peso;
	}

	public Map<Date, Double> getAltezza() {
		return altezza;
	}

	public void setAltezza(Map<Date, Double> altezza) {
		this.altezza = altezza;
	}

	public String getSesso() {
		return sesso;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public int getEta() {
		return eta;
	}

	public void setEta(int eta) {
		this.eta = eta;
	}

	public long getIdAccount() {
		return idAccount;
	}

	public void setIdAccount(long idAccount) {
		this.idAccount = idAccount;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public long getId_database() {
		return id_database;
	}

	public void setId_database(long id_database) {
		this.id_database = id_database;
	}

	public Date getCreation_date() {
		return creation_date;
	}

	public void setCreation_date(Date creation_date) {
		this.creation_date = creation_date;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public int getModificato() {
		return modificato;
	}

	public void setModificato(int modificato) {
		this.modificato = modificato;
	}
}
