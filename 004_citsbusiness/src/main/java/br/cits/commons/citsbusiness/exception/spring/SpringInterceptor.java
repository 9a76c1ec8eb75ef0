package br.cits.commons.citsbusiness.exception.spring;

import br.cits.commons.citsbusiness.exception.BusinessException;
import br.cits.commons.citsbusiness.exception.CodigoErro;
import br.cits.commons.citsbusiness.exception.CodigoErroGenerico;
import br.cits.commons.citsbusiness.util.ReflectionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.hibernate.PropertyValueException;
import org.hibernate.StaleStateException;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Wraps every method of any type whose name contains Facade and always rethrows failures as
 * BusinessException. Database constraint errors are mapped to generic codes, which the subclass
 * may replace in handleException.
 */
@Aspect
public abstract class SpringInterceptor {

    /**
     * Matches on the method name only, so a name like removerItem counts as a deletion and selects
     * the FK deletion message.
     */
    private boolean isExclusao( ProceedingJoinPoint ctx ) {

        return Pattern.matches( ".*remover.*|.*excluir.*", ctx.getSignature( ).getName( ) );
    }

    private boolean isInclusao( ProceedingJoinPoint ctx ) {

        return Pattern.matches( ".*incluir.*|.*cadastrar.*", ctx.getSignature( ).getName( ) );
    }

    private ValoresIniciaisId getInfoIniciaisIDEntity( ProceedingJoinPoint ctx ) {

        int nrEntitys = 0;
        ValoresIniciaisId valoresIniciais = new ValoresIniciaisId( null, new HashMap< Method, Object >( 1 ) );
        for ( Object arg : ctx.getArgs( ) ) {
            // A null argument throws NullPointerException here, before proceed, so invoke reports
            // PARAMETRO_NULO without running the method.
            Class< ? > clazz = arg.getClass( );
            if ( clazz.isAnnotationPresent( Entity.class ) ) {
                if ( nrEntitys > 0 ) {
                    return null;
                }
                valoresIniciais.instance = arg;
                nrEntitys++;
                // Only fields declared on the argument's own class are checked, not inherited
                // ones.
                for ( Field field : clazz.getDeclaredFields( ) ) {
                    if ( field.isAnnotationPresent( Id.class ) ) {
                        try {
                            Method set =
                                    clazz.getMethod( ReflectionHelper.getNameMethod( ReflectionHelper.Metodo.SET,
                                                                                     field.getName( ) ),
                                                     field.getType( ) );
                            Method get =
                                    clazz.getMethod( ReflectionHelper.getNameMethod( ReflectionHelper.Metodo.GET,
                                                                                     field.getName( ) ) );
                            // The setter was found by the field type but the getter by name alone,
                            // so a different return type aborts the snapshot.
                            if ( !field.getType( ).equals( get.getReturnType( ) ) ) {
                                throw new Exception( "Tipo do campo e do método get são diferentes" );
                            }
                            valoresIniciais.valoresIniciais.put( set, get.invoke( arg ) );
                        } catch ( Exception ex ) {
                            StringBuilder sb = new StringBuilder( );
                            sb.append( "Não foi possível localizar ou recuperar o método " );
                            sb.append( ReflectionHelper.getNameMethod( ReflectionHelper.Metodo.SET,
                                                                       field.getName( ) ) );
                            sb.append( " da entidade " );
                            sb.append( clazz.getName( ) );
                            Logger.getLogger( getClass( ) ).error( sb.toString( ), ex );
                            return null;
                        }
                    }
                }
            }
        }
        return valoresIniciais;
    }

    private void logarExcecao( ProceedingJoinPoint ctx, Throwable ex ) {

        StringBuilder sb = new StringBuilder( );
        sb.append( "Erro ao executar o método [" );
        sb.append( ctx.getSignature( ).getName( ) );
        sb.append( "]" );
        Logger.getLogger( getClass( ) ).error( sb, ex );
    }

    @Around( "within(*..*Facade*)" )
    public Object invoke( ProceedingJoinPoint ctx )
            throws Throwable {

        BusinessException erro = null;
        ValoresIniciaisId valoresIniciais = null;
        try {
            if ( isInclusao( ctx ) ) {
                // Ids are captured only for methods whose names mark them as inclusions.
                valoresIniciais = getInfoIniciaisIDEntity( ctx );
            }
            return ctx.proceed( );
        } catch ( BusinessException ex ) {
            erro = ex;
        } catch ( IllegalArgumentException exArgumento ) {
            erro = new BusinessException( CodigoErroGenerico.PARAMETRO_NULO, exArgumento );
        } catch ( NullPointerException exNulo ) {
            erro = new BusinessException( CodigoErroGenerico.PARAMETRO_NULO, exNulo );
        } catch ( Exception ex ) {
            // Walks the cause chain. Whichever comes first wins: a wrapped BusinessException is
            // rethrown unchanged, and a StaleStateException becomes CONCORRENCIA.
            Throwable causa = ex.getCause( );
            while ( causa != null ) {
                if ( causa instanceof BusinessException ) {
                    erro = (BusinessException) causa;
                    break;
                } else if ( causa instanceof StaleStateException ) {
                    erro = new BusinessException( CodigoErroGenerico.CONCORRENCIA );
                    break;
                }
                causa = causa.getCause( );
            }
            if ( erro == null ) {
                erro = new BusinessException( tratarErro( ex, isExclusao( ctx ) ), ex );
            }
        } catch ( Throwable tw ) {
            erro = new BusinessException( tratarErro( tw, isExclusao( ctx ) ), tw );
        }
        // Every failure is logged once here, including a BusinessException thrown by the facade
        // itself.
        logarExcecao( ctx, erro );
        // Ids are restored after logging. A failed restore is only logged, so the original error
        // is still thrown.
        if ( valoresIniciais != null ) {
            for ( Method set : valoresIniciais.valoresIniciais.keySet( ) ) {
                try {
                    set.invoke( valoresIniciais.instance, valoresIniciais.valoresIniciais.get( set ) );
                } catch ( Exception ex ) {
                    Logger.getLogger( getClass( ) ).error( "Erro ao tentar reiniciar os Id da entidade", ex );
                }
            }
        }
        throw erro;
    }

    /**
     * The first PropertyValueException in the chain gives PARAMETRO_NULO. The first
     * ConstraintViolationException is mapped by constraint name. Anything else gives DESCONHECIDO.
     */
    private CodigoErro tratarErro( Throwable t, boolean exclusao ) {

        CodigoErroGenerico erroDefault = CodigoErroGenerico.DESCONHECIDO;
        ConstraintViolationException ex = null;
        while ( t != null ) {
            if ( t instanceof ConstraintViolationException ) {
                ex = ( (ConstraintViolationException) t );
                break;
            } else if ( t instanceof PropertyValueException ) {
                return CodigoErroGenerico.PARAMETRO_NULO;
            }
            t = t.getCause( );
        }
        if ( ex == null ) {
            return erroDefault;
        }
        String nomeConstraint = null;
        // With no constraint name, handleException gets a null nomeConstraint and DESCONHECIDO as
        // its proposal.
        if ( ex.getConstraintName( ) == null ) {
            Logger.getLogger( SpringInterceptor.class )
                  .info( "Descrição do erro não pode ser capturada, pois SQLException é null" );
            CodigoErro erroRetorno = null;
            try {
                erroRetorno = handleException( erroDefault, nomeConstraint, ex, exclusao );
            } catch ( Throwable e ) {
                //Erro ao incluir o conteúdo no erro
            }
            if ( erroRetorno == null ) {
                return erroDefault;
            }
            return erroRetorno;
        }
        // Only the second dot-separated part is used, so SCHEMA.FK_PEDIDO_CLIENTE gives
        // FK_PEDIDO_CLIENTE. With fewer than two parts, handleException is not consulted.
        String[] nomes = ex.getConstraintName( ).split( "\\." );
        if ( nomes.length < 2 ) {
            StringBuffer erro = new StringBuffer( );
            erro.append( "Houve um erro de Constraint Violation Exception, " );
            erro.append( "porém a mensagem de retorno não foi tratada, porque " );
            erro.append( "o nome da Constraint não era esperado. Constraint: " );
            erro.append( ex.getConstraintName( ) );
            Logger.getLogger( getClass( ) ).info( erro.toString( ) );
            return erroDefault;
        }
        nomeConstraint = nomes[ 1 ];
        CodigoErro erro = null;
        if ( erro == null ) {
            try {
                erro = CodigoErroGenerico.valueOf( nomeConstraint );
            } catch ( IllegalArgumentException e ) {
                //continua o fluxo
            }
        }
        if ( erro == null ) {
            // The prefix decides the code. For FK, the method name decides between deletion and
            // inclusion.
            if ( Pattern.matches( "PK_.*|UQ_.*", nomeConstraint ) ) {
                erro = CodigoErroGenerico.VIOLACAO_PK_UQ;
            } else if ( Pattern.matches( "FK_.*", nomeConstraint ) ) {
                if ( exclusao ) {
                    erro = CodigoErroGenerico.VIOLACAO_FK_EXCLUSAO;
                } else {
                    erro = CodigoErroGenerico.VIOLACAO_FK_INCLUSAO;
                }
            } else {
                erro = erroDefault;
            }
        }
        CodigoErro erroRetorno = null;
        // The subclass may replace the code. Returning null or throwing keeps the code chosen
        // here.
        try {
            erroRetorno = handleException( erro, nomeConstraint, ex, exclusao );
        } catch ( Throwable e ) {
            //Erro ao incluir o conteúdo no erro
        }
        if ( erroRetorno == null ) {
            return erro;
        }
        return erroRetorno;
    }

    /**
     * nomeConstraint is null when no constraint name was available. Return null to keep
     * codigoErro.
     */
    protected abstract CodigoErro handleException( CodigoErro codigoErro, String nomeConstraint,
            ConstraintViolationException ex, boolean exclusao );

    private class ValoresIniciaisId {

        private Object instance;
        private Map< Method, Object > valoresIniciais;

        public ValoresIniciaisId( Object instance, Map< Method, Object > valoresIniciais ) {

            this.instance = instance;
            this.valoresIniciais = valoresIniciais;
        }
    }
}
