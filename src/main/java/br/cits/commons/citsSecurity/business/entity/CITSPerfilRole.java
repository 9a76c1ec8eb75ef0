/*
 * Link between one profile and one role, where the role is held as any enum constant and the link
 * has its own Long identity.
 */
package br.cits.commons.citsSecurity.business.entity;

import br.cits.commons.citsbusiness.util.Identificavel;

public interface CITSPerfilRole extends Identificavel<Long> {

	void setPerfil(CITSPerfil perfil);

	CITSPerfil getPerfil();

	void setRole(Enum<? extends Enum<?>> role);

	Enum<? extends Enum<?>> getRole();
}
